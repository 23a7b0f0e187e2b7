/*
 * Checks the payer PayHelper picks from the SIM operator code set by PayRun.start.
 */
package wb.module.iap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import wb.module.iap.payer.EGamePayer;
import wb.module.iap.payer.GmPayer;
import wb.module.iap.payer.UniWoPayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

	@Test
	public void picksTheCarrierPayerBySimOperator() throws Exception {
		String[][] sims = {{"46000", "46002", "46004", "46007", "46008"}, {"46001", "46006", "46009"},
				{"46003", "46005", "46011"}};
		Class<?>[] payers = {GmPayer.class, UniWoPayer.class, EGamePayer.class};
		for (int i = 0; i < sims.length; i++) {
			for (String sim : sims[i]) {
				PayRun.start(sim);
				assertEquals(sim, payers[i], PayHelper.getInstance().getPayer().getClass());
			}
		}
		// An empty code and operator codes outside the three lists give no payer.
		for (String sim : new String[] {"", "310260", "46010"}) {
			PayRun.start(sim);
			assertNull(sim, PayHelper.getInstance().getPayer());
		}
	}
}
