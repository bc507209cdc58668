package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

/** Routes of the backend stand-in for sign-up, forgotten password, account safety. StubBackend registers them. */
class AccountRoutes {
	private final StubBackend backend;

	AccountRoutes(StubBackend backend) {
		this.backend = backend;
		backend.route("/api/registration", this::register);
		backend.route("/api/forgetpwd", this::forgetPassword);
		backend.route("/api/resetpwd", this::resetPassword);
		backend.route("/api/changephone", this::changePhone);
		backend.route("/api/bindemail", this::bindEmail);
	}

	/** A new user {login: phone, password, code sent to that phone}, who can then log in; the birth date starts as the day of sign-up, yyyy-MM-dd. */
	private JSONObject register(JSONObject request) throws JSONException {
		String phone = request.getString("login");
		checkCode(phone, request);
		if (backend.userByLogin(phone) != null) {
			throw new StubBackend.Refused(1009, "该手机号已注册");
		}
		JSONArray users = backend.seed.getJSONArray("users");
		int uid = users.length() + 1;
		users.put(new JSONObject().put("uid", uid).put("userCode", String.format("U%04d", uid)).put("login", phone)
				.put("password", password(request)).put("userName", phone).put("avatar", "").put("phone", phone)
				.put("email", "").put("name", "").put("sex", "").put("birth", LocalDate.now().toString()).put("blood", "").put("provinces", 0)
				.put("cities", 0).put("county", 0).put("address", "").put("hobby", "").put("level", 0).put("levelNum", 0)
				.put("wallet", "0.00").put("isDiamond", 0).put("auction_message_count", 0).put("order_message_count", 0)
				.put("collection_count", 0));
		return new JSONObject();
	}

	/** {login}: the account and its verified phone; {userCode, code, password}: sets the new password. */
	private JSONObject forgetPassword(JSONObject request) throws JSONException {
		if (!request.has("password")) {
			JSONObject user = backend.userByLogin(request.getString("login"));
			if (user == null) {
				throw new StubBackend.Refused(1004, "用户不存在");
			}
			String phone = user.getString("phone");
			return new JSONObject().put("data", new JSONObject().put("userCode", user.getString("userCode"))
					.put("name", user.getString("userName")).put("telphone", phone.substring(0, 3) + "****" + phone.substring(7))
					.put("phone", phone).put("emailName", user.getString("email")).put("email", user.getString("email")));
		}
		JSONObject user = backend.userByCode(request.getString("userCode"));
		checkCode(user.getString("phone"), request);
		user.put("password", password(request));
		return new JSONObject();
	}

	/** {token, code, password}: the code went to the user's phone (or e-mail when no phone is bound). */
	private JSONObject resetPassword(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		checkCode(user.getString("phone").isEmpty() ? user.getString("email") : user.getString("phone"), request);
		user.put("password", password(request));
		return new JSONObject();
	}

	/** {phone, code, token}: the code went to the new phone. */
	private JSONObject changePhone(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		String phone = request.getString("phone");
		checkCode(phone, request);
		if (backend.userByLogin(phone) != null) {
			throw new StubBackend.Refused(1009, "该手机号已被使用");
		}
		user.put("phone", phone);
		return new JSONObject();
	}

	/** {token, email, code}: the code went to the new e-mail. */
	private JSONObject bindEmail(JSONObject request) throws JSONException {
		JSONObject user = backend.me(request);
		checkCode(request.getString("email"), request);
		user.put("email", request.getString("email"));
		return new JSONObject();
	}

	private void checkCode(String target, JSONObject request) throws JSONException {
		if (!backend.codeMatches(target, request.getString("code"))) {
			throw new StubBackend.Refused(1003, "验证码错误");
		}
	}

	private static String password(JSONObject request) throws JSONException {
		String password = request.getString("password");
		if (password.length() < 6) {
			throw new StubBackend.Refused(1010, "密码不能少于6位");
		}
		return password;
	}
}
