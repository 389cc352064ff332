/*
 * Holds the product id strings for the hairstyle and no-ad purchases.
 */
package photo.photoeditor.snappycamera.prettymakeup.purchase;

public class PurchaseIds {
    public static String hairstyleProductId = "id_makeup_hairstyle";
    public static String noAdProductId = "id_makeup_no_ad";
}
