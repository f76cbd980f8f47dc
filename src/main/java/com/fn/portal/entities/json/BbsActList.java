/*
 * Binds the activity response. After the code and msg inherited from JsonBase, a single content
 * object holds three lists: focus entries, city choices and activity entries, each element being
 * its own nested class. No mapping annotations are present, so the field and property names
 * themselves have to match the response keys. A list whose key is absent stays null rather than
 * empty, so callers must null-check before iterating.
 */
package com.fn.portal.entities.json;

import java.io.Serializable;
import java.util.List;

/**
 * 活动 (focus and list).
 */
public class BbsActList extends JsonBase {
	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public static class Content {
		private List<FocusEntity> focus;
		private List<CityEntity> city;
		private List<ActivityContentEntity> activityContent;

		public List<FocusEntity> getFocus() {
			return focus;
		}

		public void setFocus(List<FocusEntity> focus) {
			this.focus = focus;
		}

		public List<CityEntity> getCity() {
			return city;
		}

		public void setCity(List<CityEntity> city) {
			this.city = city;
		}

		public List<ActivityContentEntity> getActivityContent() {
			return activityContent;
		}

		public void setActivityContent(List<ActivityContentEntity> activityContent) {
			this.activityContent = activityContent;
		}

		/**
		 * skipType is an int, so a missing key reads as 0. skipUrl is a plain String and is not
		 * checked here against skipType.
		 */
		public static class FocusEntity {
			private String pic;
			private String title;
			private int skipType;
			private String skipUrl;

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public int getSkipType() {
				return skipType;
			}

			public void setSkipType(int skipType) {
				this.skipType = skipType;
			}

			public String getSkipUrl() {
				return skipUrl;
			}

			public void setSkipUrl(String skipUrl) {
				this.skipUrl = skipUrl;
			}
		}

		/**
		 * Of the three element types, only CityEntity is Serializable, so a city can travel
		 * through Java serialization as is while focus and activity entries cannot. The fixed
		 * serialVersionUID keeps earlier serialized forms readable as long as the fields stay
		 * compatible.
		 */
		public static class CityEntity implements Serializable {
			private static final long serialVersionUID = 1L;

			private String cityId;
			private String cityName;

			public String getCityId() {
				return cityId;
			}

			public void setCityId(String cityId) {
				this.cityId = cityId;
			}

			public String getCityName() {
				return cityName;
			}

			public void setCityName(String cityName) {
				this.cityName = cityName;
			}
		}

		/**
		 * MyActInfo.ContentEntity extends this class without adding fields. Adding, renaming or
		 * removing a field here therefore changes both the activity list entries and the 我的活动
		 * entries.
		 */
		public static class ActivityContentEntity {
			private String activityId;
			private String classes;
			private String title;
			private String pic;
			private String startTime;
			private String endTime;
			private String city;
			private String fee;
			private String organizer;
			/**
			 * surplusDay, surplusHour and surplusMin arrive as three separate Strings. Nothing
			 * here combines or parses them, so any arithmetic on them needs a parse, which can
			 * fail on empty text.
			 */
			private String surplusDay;
			private String surplusHour;
			private String surplusMin;
			private String bigV;
			private String interests;

			public String getActivityId() {
				return activityId;
			}

			public void setActivityId(String activityId) {
				this.activityId = activityId;
			}

			public String getClasses() {
				return classes;
			}

			public void setClasses(String classes) {
				this.classes = classes;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}

			public String getCity() {
				return city;
			}

			public void setCity(String city) {
				this.city = city;
			}

			public String getFee() {
				return fee;
			}

			public void setFee(String fee) {
				this.fee = fee;
			}

			public String getOrganizer() {
				return organizer;
			}

			public void setOrganizer(String organizer) {
				this.organizer = organizer;
			}

			public String getSurplusDay() {
				return surplusDay;
			}

			public void setSurplusDay(String surplusDay) {
				this.surplusDay = surplusDay;
			}

			public String getSurplusHour() {
				return surplusHour;
			}

			public void setSurplusHour(String surplusHour) {
				this.surplusHour = surplusHour;
			}

			public String getSurplusMin() {
				return surplusMin;
			}

			public void setSurplusMin(String surplusMin) {
				this.surplusMin = surplusMin;
			}

			public String getBigV() {
				return bigV;
			}

			public void setBigV(String bigV) {
				this.bigV = bigV;
			}

			public String getInterests() {
				return interests;
			}

			public void setInterests(String interests) {
				this.interests = interests;
			}
		}
	}
}
