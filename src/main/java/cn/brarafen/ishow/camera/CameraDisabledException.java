/*
 * Checked exception that carries no message, cause or fields of its own.
 */
package cn.brarafen.ishow.camera;

public class CameraDisabledException extends Exception {
}
