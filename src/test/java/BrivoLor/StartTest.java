/*
 * Start-up tests: the layout choice shows first with upload and download disabled; after German
 * and Continue come six tabs, the German image directory and 67 PF keys. Further tests check that
 * the delay slider, moved by key, is applied and that a bad version is refused.
 */
package BrivoLor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JSlider;

import org.junit.Test;

public class StartTest extends UiDriver {

	@Test
	public void startShowsLayoutSelectionThenEveryUtilityPane() throws Exception {
		start();
		assertNotNull(find(main, SelKbdLayout.class, p -> true));
		assertTrue(!main.btnUploadKbd.isEnabled() && !main.btnDownloadKbd.isEnabled());

		startPanes();
		assertEquals("/BrivoLor/KeyImage/German/", main.g_imagedir);
		assertEquals(6, main.utilpane.getTabCount());
		assertEquals(main.confPFKeyPane, main.utilpane.getSelectedComponent());
		assertEquals(67, main.g_pfkey.length);
		// Each tab is selected in turn on the event thread, so a tab that throws fails the test.
		for (int i = 0; i < 6; i++) {
			// A final copy of i is needed by the lambda.
			int n = i;
			onEdt(() -> main.utilpane.setSelectedIndex(n));
		}
	}

	@Test
	public void outputDelayFollowsTheSliderMovedByKeyboard() throws Exception {
		startPanes();
		UploadKeyDelay delay = find(main, UploadKeyDelay.class, p -> true);
		JSlider slider = find(delay, JSlider.class, s -> true);
		onEdt(() -> main.utilpane.setSelectedComponent(delay));
		// One Right key press moves the slider a single step, shown as " 1 ", and enables Apply.
		onEdt(() -> slider.dispatchEvent(new KeyEvent(slider, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
				KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(" 1 ", delay.jtf_delaytime.getText());
		assertTrue(delay.btnApply.isEnabled());
		click(delay.btnApply);
		assertEquals(1, main.g_delaytime);
	}

	@Test
	public void applyWithBadVersionShowsItsError() throws Exception {
		startPanes();
		ConfigurationFileConfig cfg = find(main, ConfigurationFileConfig.class, p -> true);
		onEdt(() -> cfg.VersionVal.setText("12x4"));
		mouse(find(cfg, JButton.class, b -> b.getText().equals("Apply")), java.awt.event.MouseEvent.MOUSE_CLICKED);
		assertTrue(main.statusbar.getText().contains("Config File Version should be 0000-9999"));
		assertEquals(Color.red, main.statusbar.getForeground());
		// The rejected version leaves g_cfgver at its start value.
		assertEquals("0400", main.g_cfgver);
	}
}
