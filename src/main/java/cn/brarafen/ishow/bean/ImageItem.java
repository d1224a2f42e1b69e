package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * Stands in for the missing picked-image bean: one image on the phone, by its file path.
 * Serializable because lists of them travel in Intents.
 */
public class ImageItem implements Serializable {

	public String sourcePath;
}
