/*
 * Plain checks of static helpers, with no app flow: RuleCheckUtils' input rules, JsonUtils' answer
 * checks and parsers, and SecurityUtils' MD5 encoding. Most rules are shown by an accepted input
 * next to a rejected one that differs in one point.
 */
package com.fn.portal;

import com.fn.portal.entities.json.LinkInfo;
import com.fn.portal.utils.JsonUtils;
import com.fn.portal.utils.RuleCheckUtils;
import com.fn.portal.utils.SecurityUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The input rules of the register and sign-up forms, and the answer checks every screen makes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void registerFieldRules() {
		// Underscore, letters, Chinese and digits pass; a space or an @ counts as a special
		// character.
		assertFalse(RuleCheckUtils.isSpecialChar("小明_abc123"));
		assertTrue(RuleCheckUtils.isSpecialChar("ab c"));
		assertTrue(RuleCheckUtils.isSpecialChar("ab@c"));
		assertTrue(RuleCheckUtils.isContainChinese("abc密码"));
		assertFalse(RuleCheckUtils.isContainChinese("abc123!"));
		// The rejected numbers differ from the accepted one in just their second digit, or by
		// being one digit short at ten.
		assertTrue(RuleCheckUtils.matchPhoneRegex("13812345678"));
		assertFalse(RuleCheckUtils.matchPhoneRegex("12812345678"));
		assertFalse(RuleCheckUtils.matchPhoneRegex("1381234567"));
	}

	@Test
	public void signUpFieldRules() {
		assertTrue(RuleCheckUtils.matchRealNameRegex("王小明"));
		assertTrue(RuleCheckUtils.matchRealNameRegex("John Smith"));
		assertFalse(RuleCheckUtils.matchRealNameRegex("王2"));
		// Five digits pass; a leading zero fails, and so do four digits.
		assertTrue(RuleCheckUtils.matchQQRegex("12345"));
		assertFalse(RuleCheckUtils.matchQQRegex("01234"));
		assertFalse(RuleCheckUtils.matchQQRegex("1234"));
		assertTrue(RuleCheckUtils.matchEmailRegex("a.b@mail.example.com"));
		// An address without a dot after the @ is rejected.
		assertFalse(RuleCheckUtils.matchEmailRegex("a.b@mail"));
		// The escape is a surrogate pair, a character above U+FFFF. The full-width comma and "!"
		// are not emoji.
		assertTrue(RuleCheckUtils.containsEmoji("好\uD83D\uDE00"));
		assertFalse(RuleCheckUtils.containsEmoji("好活动，加油!"));
	}

	@Test
	public void answerChecks() {
		assertTrue(JsonUtils.isJson("{\"code\":1}"));
		assertFalse(JsonUtils.isJson("<html></html>"));
		// Only the answer with code 1 is accepted here; code 0 or a missing code fails.
		assertTrue(JsonUtils.isLeagleFNJson("{\"code\":1,\"msg\":\"ok\"}", "u"));
		assertFalse(JsonUtils.isLeagleFNJson("{\"code\":0}", "u"));
		assertFalse(JsonUtils.isLeagleFNJson("{\"msg\":\"x\"}", "u"));
		assertTrue(JsonUtils.isCodeJson0("{\"code\":0}", "u"));
		assertFalse(JsonUtils.isCodeJson0("{\"code\":1}", "u"));
		assertEquals("密码错误", JsonUtils.getFNErrorMsg("{\"code\":-2,\"msg\":\"密码错误\"}"));
		// The message is given for code -2, an empty string for -1001, and null for text that is
		// not JSON.
		assertEquals("", JsonUtils.getFNErrorMsg("{\"code\":-1001,\"msg\":\"x\"}"));
		assertNull(JsonUtils.getFNErrorMsg("not json"));
	}

	@Test
	public void hashesKeepLeadingZerosAndArraysParseToModels() throws Exception {
		// The expected digest starts with 0, so dropping leading zeros would make it 31 characters
		// and fail.
		assertEquals("067490e2d67398cb6a014115b08f8f3c", SecurityUtils.encodeMD5String("pw21"));
		String json = "[{\"type\":\"2\",\"docId\":\"d1\"}]";
		assertEquals("d1", JsonUtils.parserJSONArray(json, LinkInfo.class).get(0).getDocId());
		// The same array parses to models both by class and through a Gson TypeToken on a
		// JSONArray.
		List<LinkInfo> list = JsonUtils.parserJSONArray(new JSONArray(json), new TypeToken<List<LinkInfo>>() {}.getType());
		assertEquals("2", list.get(0).getType());
	}
}
