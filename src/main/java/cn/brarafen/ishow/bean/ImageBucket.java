/*
 * Public fields only; count is stored apart from imageList and is not derived from its size.
 */
package cn.brarafen.ishow.bean;

import java.util.List;

/**
 * 一个相册，即一个文件夹里的多张相片的集合。
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;
}
