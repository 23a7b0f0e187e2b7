/*
 * Checks FeeInfo.load, which reads the fee items of a named XML file of the application and looks
 * them up by position or by pay id.
 */
package wb.module.iap;

import com.google.extra.FeeInfo;
import com.google.extra.FeeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FeeInfoTest {

	@Test
	public void loadsTheFeeItemsOfAFile() {
		FeeInfo info = new FeeInfo();
		info.load(RuntimeEnvironment.getApplication(), "feedata_uni_wo.xml");
		assertEquals(6, info.getCount());
		FeeItem item = info.getItemByPayId(5);
		assertEquals(1500, item.getPrice());
		assertEquals("900005", item.getPayCode());
		assertEquals("超值礼包", item.getDescription());
		// getItem takes a position: position 4 holds pay id 5.
		assertEquals(5, info.getItem(4).getPayId());
		assertNull(info.getItemByPayId(7));

		info.load(RuntimeEnvironment.getApplication(), "feedata_wx.xml");
		assertEquals("", info.getItemByPayId(1).getPayCode());
		info.load(RuntimeEnvironment.getApplication(), "no_such_file.xml");
		// A missing file does not throw and leaves no items, rather than keeping those of the
		// previous file.
		assertEquals(0, info.getCount());
	}
}
