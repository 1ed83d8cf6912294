/*
 * Plain holder for one forum entry. Its package-private fields are set only by
 * populateFromDownload, and the getters expose them read-only.
 */
package app.galnenor.com.saraswationlineapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One forum question with its answer, asker, course and dates, as listed by view_forum.php.
 */
public class Forum {
	String question;
	String answer;
	String username;
	String course;
	String qdate;
	String answerBy;
	String adate;

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}

	public String getUsername() {
		return username;
	}

	public String getCourse() {
		return course;
	}

	public String getQdate() {
		return qdate;
	}

	public String getAnswerBy() {
		return answerBy;
	}

	public String getAdate() {
		return adate;
	}

	/**
	 * Returns an empty list for "" or for text starting "ERROR". Otherwise it parses a JSON array
	 * whose elements may be objects or object strings. A bad element or missing key stops the loop
	 * and keeps the entries already parsed; for example, a failure in the third element returns
	 * two. A null result throws before the try.
	 */
	public static List<Forum> populateFromDownload(String result) {

		List<Forum> list = new ArrayList<Forum>();

		if (result.isEmpty() || result.startsWith("ERROR")) {
			return list;
		} else {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = new JSONObject(jArray.getString(i));
					Forum fObj = new Forum();
					fObj.question = jObject.getString("question");
					fObj.answer = jObject.getString("answer");
					fObj.username = jObject.getString("username");
					fObj.course = jObject.getString("course");
					fObj.qdate = jObject.getString("qdate");
					// The key is lowercase "answerby", unlike the field name.
					fObj.answerBy = jObject.getString("answerby");
					fObj.adate = jObject.getString("adate");
					list.add(fObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
