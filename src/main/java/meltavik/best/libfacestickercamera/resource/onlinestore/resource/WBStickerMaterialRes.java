/*
 * Holds one sticker material's settings on top of the fields `BaseRes` supplies. These are the
 * sticker and eye scales, a sticker count, background and sticker file names, frame values and
 * face, tooth and ear point arrays. It also holds face and sticker type codes. Each field has a
 * getter and a setter that read or assign it as is. `toString` builds a one-line summary of part
 * of these fields for logging or debugging.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import material.BaseRes;

import java.io.Serializable;

public class WBStickerMaterialRes extends BaseRes implements Serializable {
  private float stickerScale;
  private float eyeScale;
  private int stickerAllCount;
  private String bg_file;
  private String sticker_file;
  private int bg_time_frame;
  private int sticker_time_frame;
  private int tongue_time_frame;
  /**
   * The point arrays are stored and returned by reference, so a caller that changes a returned
   * array changes this object's data too.
   */
  private float[] pointsFace;
  private float[] pointsTooth;
  private float[] pointsEar;
  private int faceType;
  /**
   * The face and sticker type codes are plain ints; this class gives them no meaning and does not
   * check their range.
   */
  private int stickerType;

  public float getStickerScale() {
    return stickerScale;
  }

  public void setStickerScale(float stickerScale) {
    this.stickerScale = stickerScale;
  }

  public float getEyeScale() {
    return eyeScale;
  }

  public void setEyeScale(float eyeScale) {
    this.eyeScale = eyeScale;
  }

  public int getStickerType() {
    return stickerType;
  }

  public void setStickerType(int stickerType) {
    this.stickerType = stickerType;
  }

  public int getStickerAllCount() {
    return stickerAllCount;
  }

  public void setStickerAllCount(int stickerAllCount) {
    this.stickerAllCount = stickerAllCount;
  }

  public String getBg_file() {
    return bg_file;
  }

  public String getSticker_file() {
    return sticker_file;
  }

  public void setBg_file(String bg_file) {
    this.bg_file = bg_file;
  }

  public void setSticker_file(String sticker_file) {
    this.sticker_file = sticker_file;
  }

  public int getBg_time_frame() {
    return bg_time_frame;
  }

  public int getSticker_time_frame() {
    return sticker_time_frame;
  }

  public void setBg_time_frame(int bg_time_frame) {
    this.bg_time_frame = bg_time_frame;
  }

  public void setSticker_time_frame(int sticker_time_frame) {
    this.sticker_time_frame = sticker_time_frame;
  }

  public float[] getPointsFace() {
    return pointsFace;
  }

  public void setPointsFace(float[] pointsFace) {
    this.pointsFace = pointsFace;
  }

  public float[] getPointsTooth() {
    return pointsTooth;
  }

  public void setPointsTooth(float[] pointsTooth) {
    this.pointsTooth = pointsTooth;
  }

  public float[] getPointsEar() {
    return pointsEar;
  }

  public void setPointsEar(float[] pointsEar) {
    this.pointsEar = pointsEar;
  }

  public int getFaceType() {
    return faceType;
  }

  public void setFaceType(int faceType) {
    this.faceType = faceType;
  }

  public int getTongue_time_frame() {
    return tongue_time_frame;
  }

  public void setTongue_time_frame(int tongue_time_frame) {
    this.tongue_time_frame = tongue_time_frame;
  }

  /**
   * The summary covers the unique name from `BaseRes`, the sticker count, the three frame values
   * and both file names. It leaves out the scales, point arrays and type codes.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("uniqueName:");
    builder.append(getUniqueName());
    builder.append(" stickerAllCount:");
    builder.append(stickerAllCount);
    builder.append(" bg_time_frame:");
    builder.append(bg_time_frame);
    builder.append("  sticker_time_frame:");
    builder.append(sticker_time_frame);
    builder.append("  tongue_time_frame:");
    builder.append(tongue_time_frame);
    builder.append(" bg_file:");
    builder.append(bg_file);
    builder.append(" sticker_file:");
    builder.append(sticker_file);
    return builder.toString();
  }
}
