/*
 * A serializable holder that pairs an image URL with a selection flag; the flag starts as false.
 */
package cn.brarafen.ishow.bean;

import java.io.Serializable;

/**
 * @Description: 故事CoverUrl
 *
 */
public class StoryCoverUrl implements Serializable {

	public String url;//选取图片剪裁过的下载地址，发布时使用url，预览用

	public boolean isSelect = false;

	public StoryCoverUrl(String url){
		this.url = url;
	}
}
