/**
 * Stand-in for the esdk mediation SDK's ADParam (the mediation SDK is not available here): one ad
 * request of the host (its id, the network's code id, the banner refresh interval in seconds and
 * named values such as width, height, x, y and cp), whose callbacks set its status and tell the
 * host's Listener. Status 9 is closed.
 */
package esdk;

import java.util.HashMap;

public class ADParam {
	public static final int STATUS_NEW = 0;
	public static final int STATUS_LOAD_SUCCESS = 1;
	public static final int STATUS_LOAD_FAIL = 2;
	public static final int STATUS_OPENING = 3;
	public static final int STATUS_OPENED = 4;
	public static final int STATUS_OPEN_FAIL = 5;
	public static final int STATUS_CLOSED = 9;

	/** The host's side of the request: each callback of the agent, as it arrives. */
	public interface Listener {
		void onLoadSuccess(ADParam param);

		void onLoadFail(ADParam param);

		void onShow(ADParam param);

		void onOpenFail(ADParam param);

		void onClicked(ADParam param);

		void onClosed(ADParam param);
	}

	private final int id;
	private final String codeId;
	private final int refreshInterval;
	private final Listener listener;
	private final HashMap<String, String> values = new HashMap<>();
	private int status = STATUS_NEW;

	public ADParam(int id, String codeId, int refreshInterval, Listener listener) {
		this.id = id;
		this.codeId = codeId;
		this.refreshInterval = refreshInterval;
		this.listener = listener;
	}

	public int getId() {
		return id;
	}

	public String getCodeId() {
		return codeId;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}

	public int getStatus() {
		return status;
	}

	void setStatus(int status) {
		this.status = status;
	}

	public void onLoadSuccess() {
		status = STATUS_LOAD_SUCCESS;
		listener.onLoadSuccess(this);
	}

	public void onLoadFail() {
		status = STATUS_LOAD_FAIL;
		listener.onLoadFail(this);
	}

	public void onShow() {
		status = STATUS_OPENED;
		listener.onShow(this);
	}

	public void onOpenFail() {
		status = STATUS_OPEN_FAIL;
		listener.onOpenFail(this);
	}

	public void onClicked() {
		listener.onClicked(this);
	}

	public void onClosed() {
		status = STATUS_CLOSED;
		listener.onClosed(this);
	}

	@Override
	public String toString() {
		return "ADParam[id=" + id + " code=" + codeId + " status=" + status + "]";
	}
}
