/*
 * Holds one schedule slot: subject, topic, sub topic, mentor, start and end time, and details. All
 * are strings set by populateFromDownload.
 */
package app.galnenor.com.saraswationlineapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One class of the schedule on a given date, as sent by send_schedule.php.
 */
public class ScheduleModel {
	String subject;
	String topic;
	String sub_topic;
	String mentor;
	String time;
	String endTime;
	String details;

	public String getSubject() {
		return subject;
	}

	public String getTopic() {
		return topic;
	}

	public String getSub_topic() {
		return sub_topic;
	}

	public String getMentor() {
		return mentor;
	}

	public String getTime() {
		return time;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDetails() {
		return details;
	}

	/**
	 * Reads the JSON keys "sub_topic" and "end_time" into sub_topic and endTime. Times stay as raw
	 * strings. Empty or "ERROR" input returns an empty list, and a missing key in any element
	 * stops the loop with the earlier slots kept.
	 */
	public static List<ScheduleModel> populateFromDownload(String result) {

		List<ScheduleModel> list = new ArrayList<ScheduleModel>();

		if (result.isEmpty() || result.startsWith("ERROR")) {
			return list;
		} else {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = new JSONObject(jArray.getString(i));
					ScheduleModel sObj = new ScheduleModel();
					sObj.subject = jObject.getString("subject");
					sObj.topic = jObject.getString("topic");
					sObj.sub_topic = jObject.getString("sub_topic");
					sObj.mentor = jObject.getString("mentor");
					sObj.time = jObject.getString("time");
					sObj.endTime = jObject.getString("end_time");
					sObj.details = jObject.getString("details");
					list.add(sObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
