/*
 * Holds a question and its four option texts in order. No correct answer is stored here.
 */
package app.galnenor.com.saraswationlineapp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One question of a test with its four options, as sent by send_test_question.php.
 */
public class TestQuestions {
	String question;
	String answer1;
	String answer2;
	String answer3;
	String answer4;

	public String getQuestion() {
		return question;
	}

	public String getAnswer1() {
		return answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	/**
	 * Fills answer1 to answer4 from the same-named keys. Empty or "ERROR" input returns an empty
	 * list, and a malformed element ends parsing with the questions read so far.
	 */
	public static List<TestQuestions> populateFromDownload(String result) {

		List<TestQuestions> list = new ArrayList<TestQuestions>();

		if (result.isEmpty() || result.startsWith("ERROR")) {
			return list;
		} else {
			try {
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = new JSONObject(jArray.getString(i));
					TestQuestions tObj = new TestQuestions();
					tObj.question = jObject.getString("question");
					tObj.answer1 = jObject.getString("answer1");
					tObj.answer2 = jObject.getString("answer2");
					tObj.answer3 = jObject.getString("answer3");
					tObj.answer4 = jObject.getString("answer4");
					list.add(tObj);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
