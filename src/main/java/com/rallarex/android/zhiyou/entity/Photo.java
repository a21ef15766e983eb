/*
 * Serializable description of one photo: its path, thumbPath, id and date taken; only dateTaken
 * and photoPath have getters, while photoId and thumbPath can be set but not read here.
 */
package com.rallarex.android.zhiyou.entity;

import java.io.Serializable;
import java.util.Date;

public class Photo implements Serializable {

	private Date dateTaken;
	private String photoPath;
	private int photoId;
	private String thumbPath;

	public Date getDateTaken() {
		return dateTaken;
	}

	public void setDateTaken(Date dateTaken) {
		this.dateTaken = dateTaken;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
}
