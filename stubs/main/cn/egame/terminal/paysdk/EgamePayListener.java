// Stand-in for China Telecom's game pay SDK: its result listener.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map params);

	void payFailed(Map params, int code);

	void payCancel(Map params);
}
