/*
 * Checked exception that only wraps another throwable as its cause.
 */
package cn.brarafen.ishow.camera;

public class CameraHardwareException extends Exception {
  public CameraHardwareException(Throwable t) {
    super(t);
  }
}
