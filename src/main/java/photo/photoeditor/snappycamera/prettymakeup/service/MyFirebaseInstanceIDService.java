/*
 * Extends FirebaseInstanceIdService without overriding anything, keeping its inherited behavior.
 */
package photo.photoeditor.snappycamera.prettymakeup.service;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

}
