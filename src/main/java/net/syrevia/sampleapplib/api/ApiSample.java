package net.syrevia.sampleapplib.api;

import android.content.Context;

import com.dalroto.core.api.ApiDelegate;
import com.dalroto.core.api.ApiResultHelper;
import com.dalroto.core.api.ApiThreadPost;
import com.dalroto.core.api.AsynchronousHttpResponder;
import com.dalroto.core.api.HttpResponseData;
import com.dalroto.core.model.TicketBean;

import org.json.JSONException;
import org.json.JSONObject;

import net.syrevia.paintlib.R;
import net.syrevia.sampleapplib.model.SampleData;

/**
 * Calls of the product's API server (address in the api_server_url setting): premium code check
 * (request 1) and validation (2), and support tickets (3). Results go to the delegate.
 */
public class ApiSample implements AsynchronousHttpResponder {

	public static final int CHECK_UNLOCK_CODE = 1;
	public static final int VALIDATE_UNLOCK_CODE = 2;
	public static final int CREATE_TICKET = 3;

	private Context context;
	private ApiDelegate delegate;

	/**
	 * The data is not sent by these requests.
	 */
	public ApiSample(Context context, SampleData data, ApiDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	public void checkUnlockCode(String code) {
		post(CHECK_UNLOCK_CODE, "check", codeJson(code));
	}

	public void validateUnlockCode(String code) {
		post(VALIDATE_UNLOCK_CODE, "validate", codeJson(code));
	}

	public void createTicket(TicketBean ticket) {
		JSONObject json = new JSONObject();
		try {
			json.put("email", ticket.getEmail());
			json.put("subject", ticket.getSubject());
			json.put("message", ticket.getMessage());
		} catch (JSONException e) {
			// put throws only for a null name or a non-finite number, neither of which occurs with
			// these values.
			throw new IllegalArgumentException(e);
		}
		post(CREATE_TICKET, "ticket", json);
	}

	@Override
	public void requestStatus(int requestType, long percentage) {
		delegate.requestStatus(requestType, percentage);
	}

	/**
	 * A 200 reply still fails unless its "status" is "ok".
	 */
	@Override
	public void requestSuccess(int requestType, HttpResponseData response) {
		JSONObject json = parse(response);
		if (ApiResultHelper.responseOk(json))
			delegate.requestSucceded(json, requestType);
		else
			delegate.requestFailed(errorMessage(json), requestType);
	}

	@Override
	public void requestCancelled(int requestType) {
		delegate.requestCancelled(requestType);
	}

	/**
	 * Status 0 with no reply means offline or unreachable.
	 */
	@Override
	public void requestError(int statusCode, int requestType, HttpResponseData response) {
		// A missing or non-JSON reply gives the generic api_error text.
		delegate.requestFailed(errorMessage(parse(response)), requestType);
	}

	private void post(int requestType, String path, JSONObject json) {
		// The setting is joined to the path with no separator, so it must end with a slash.
		String url = context.getString(R.string.api_server_url) + path;
		ApiThreadPost task = new ApiThreadPost(context, "", this, requestType, url);
		delegate.setRequestTask(task);
		task.execute(json);
	}

	private JSONObject codeJson(String code) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	/**
	 * Null when there is no reply or it is not a JSON object.
	 */
	private JSONObject parse(HttpResponseData response) {
		if (response == null)
			return null;
		try {
			// A body holding a JSON array or plain text also gives null.
			return new JSONObject(response.getResponse());
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The server's "message", or a generic text when it gave none.
	 */
	private String errorMessage(JSONObject json) {
		// optString gives an empty string for a missing message, so a missing and an empty message
		// both fall back.
		String message = json != null ? json.optString("message") : "";
		return message.length() != 0 ? message : context.getString(R.string.api_error);
	}
}
