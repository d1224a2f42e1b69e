/*
 * Holds one song as three text fields (name, singer and music_url), each with a plain getter and
 * setter and no checks. A field that is never set reads back as null.
 */
package cn.brarafen.ishow.bean;

/**
 * Stands in for the missing song entry.
 */
public class MusicItemBean {

	private String song_name;
	private String song_singer;
	private String music_url;

	public String getSong_name() {
		return song_name;
	}

	public void setSong_name(String song_name) {
		this.song_name = song_name;
	}

	public String getSong_singer() {
		return song_singer;
	}

	public void setSong_singer(String song_singer) {
		this.song_singer = song_singer;
	}

	public String getMusic_url() {
		return music_url;
	}

	public void setMusic_url(String music_url) {
		this.music_url = music_url;
	}
}
