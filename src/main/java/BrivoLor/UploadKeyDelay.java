/*
 * Builds a panel where the user sets a key-to-key delay from 0 to 255 ms with a slider and commits
 * it to the shared frame. The slider listener copies each new value into delaytime and a read-only
 * text field and enables Apply. Apply checks the field text, stores delaytime into
 * mainfrm.g_delaytime and disables itself again. Only Apply writes to the frame, so moving the
 * slider alone changes nothing outside this panel.
 */
package BrivoLor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UploadKeyDelay extends JPanel {
	protected JButton btnApply = null;
	protected Dimension btndim = null;
	protected JPanel mainsubpane = null;
	protected JPanel funcsubpane = null;
	protected UploadKeyDelay dummyself = null;

	protected PrankConfigMain mainfrm = null;
	protected String dtprefix = null;
	protected String dtunit = null;
	protected JLabel dtlabel = new JLabel();
	
	/**
	 * Last committed delay, seeded from the frame and updated on Apply.
	 */
	protected int dtinit = 0;
	/**
	 * Current slider value, shown in jtf_delaytime and written to the frame on Apply.
	 */
	protected int delaytime = 0;
	protected JTextField jtf_delaytime = null;

	public UploadKeyDelay(PrankConfigMain frm) {
		this.mainfrm = frm;
		this.dtprefix = "Key to key delay is set to: ";
		this.dtunit = " ms (millisecond)";
		// g_delaytime must lie within 0 to 255, because the JSlider built from it rejects an
		// initial value outside its range with an IllegalArgumentException.
		this.dtinit = mainfrm.g_delaytime; 
		this.delaytime = dtinit;
		dummyself = this;

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		//==========================================================
		// Set Delay time between keys					
		//==========================================================	
		
		JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, 255, dtinit);
		slider.addChangeListener(new DelayTimeSliderListener());
		// Major ticks fall every 32 (256/8) and minor ticks every 16 (256/16), so labels sit at 0,
		// 32, up to 224. The value 255 gets no label because the next tick, 256, lies past the
		// maximum.
		slider.setMajorTickSpacing(256/8);
		slider.setMinorTickSpacing(256/16);
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		// Preferred, maximum and minimum sizes are all 360x80, so the BoxLayout parent neither
		// stretches nor shrinks the slider.
		Dimension sd = new Dimension(360,80);
		slider.setPreferredSize(sd);
		slider.setMaximumSize(sd);		
		slider.setMinimumSize(sd);
		slider.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.blue,0),"Output Rate for PF Keys data  (and MSR if available)"));

		JPanel spanel=new JPanel();
		spanel.setLayout(new BoxLayout(spanel, BoxLayout.X_AXIS));
		// Fast sits at the low end because a smaller value means a shorter delay between keys.
		spanel.add(new JLabel("Fast"));
		spanel.add(slider);
		spanel.add(new JLabel("Slow"));
		
		//Create the sub-tab chooser panel
		mainsubpane = new JPanel();
		mainsubpane.setLayout(new BoxLayout(mainsubpane, BoxLayout.Y_AXIS));
		mainsubpane.add(Box.createRigidArea(new Dimension(10,50)));
		mainsubpane.add(spanel);

		//==========================================================
		// Create a panel to show the result of different delay					
		//==========================================================	
		JPanel dtpan = new JPanel();
		dtpan.setLayout(new FlowLayout());

		dtlabel = new JLabel();
		dtpan.add(new JLabel(dtprefix));
		
		jtf_delaytime = new JTextField(4);
		jtf_delaytime.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		// Read-only, so only the slider listener and Apply's range reset write this text.
		jtf_delaytime.setEditable(false);
		jtf_delaytime.setHorizontalAlignment(JTextField.RIGHT);
		dtpan.add(jtf_delaytime);
		
		dtpan.add(new JLabel(dtunit));
		// Text is padded with spaces, for example " 40 ", which is why Apply trims it before
		// parsing.
		jtf_delaytime.setText(" "+delaytime+" ");

		//==========================================================
		// Create command buttons panel
		//==========================================================	
		
		btndim = new Dimension(80,30);
		Border cmdborder = BorderFactory.createRaisedBevelBorder();

		btnApply = new JButton("Apply");
		// Starts disabled and is enabled only by a slider change.
		btnApply.setEnabled(false);
		btnApply.setPreferredSize(btndim);
		btnApply.setMaximumSize(btndim);
		btnApply.setMinimumSize(btndim);
		btnApply.setBorder(cmdborder);
		btnApply.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) { // handle mouse event
				String dt = jtf_delaytime.getText().trim();
				try {
					// Trimming first matters because parseInt rejects the padded text. A value
					// above 255 or below 0 is reset in the field to the nearest bound with a
					// status message; non-numeric text opens a dialog instead.
					int delay = Integer.parseInt(dt);
					if((delay) > 255) {
						delay = 255;
						jtf_delaytime.setText(String.valueOf(delay));
						mainfrm.printStatusMsg("Acceptable delay time range is between 0 and 255");
						
					}
					if((delay) < 0) {
						delay = 0;
						jtf_delaytime.setText(String.valueOf(delay));
						mainfrm.printStatusMsg("Acceptable delay time range is between 0 and 255");
					}
																				
				} catch (NumberFormatException nfe) {
					JOptionPane.showMessageDialog(dummyself, "Input delay time is not legal number");
				}				
				
				// The value committed to dtinit and the frame is delaytime, as last stored by the
				// slider listener. Apply is then disabled until the slider moves again.
				dtinit = delaytime;
				mainfrm.g_delaytime = dtinit;	
				mainfrm.printStatusMsg("Delay time Apply");										
				btnApply.setEnabled(false);
			}
		});		



		funcsubpane = new JPanel();
		funcsubpane.setLayout(new BoxLayout(funcsubpane, BoxLayout.X_AXIS));
		funcsubpane.add(btnApply);


		// Create a panel to show settings
		JPanel idleset_pnl = new JPanel();
		idleset_pnl.setLayout(new BoxLayout(idleset_pnl, BoxLayout.Y_AXIS));
		idleset_pnl.setBorder(BorderFactory.createTitledBorder("Upload Delay Setup Panel "));
		idleset_pnl.add(mainsubpane);
		idleset_pnl.add(Box.createRigidArea(new Dimension(10,10)));
		idleset_pnl.add(dtpan);
		idleset_pnl.add(funcsubpane);
		idleset_pnl.add(Box.createVerticalGlue());				

		// Horizontal glue on both sides centers the settings panel, and the vertical glue added to
		// this panel centers it vertically.
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(Box.createHorizontalGlue());
		box.add(idleset_pnl);
		box.add(Box.createHorizontalGlue());

		
		//Add the all panes to the UploadKeyDelay
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(Box.createVerticalGlue());
    	add(box);
    	add(Box.createVerticalGlue());

	}	// End of Constructor
	
	
	/**
	 * Mirrors slider movement into delaytime and the text field and re-enables Apply.
	 */
	class DelayTimeSliderListener implements ChangeListener {

		public void stateChanged(ChangeEvent e) {
			JSlider slider = (JSlider)e.getSource();
			// Runs during a drag and whenever the settled value differs from delaytime. For
			// example, a move from 40 to 41 sets delaytime to 41, shows " 41 " and enables Apply.
			// A non-adjusting event with an unchanged value is ignored.
			if (slider.getValueIsAdjusting() || slider.getValue() != delaytime) {
				delaytime = slider.getValue();
				jtf_delaytime.setText(" "+delaytime+" ");
				btnApply.setEnabled(true);

				switch (delaytime) {
				  case 0:
				  	
					break;
				  case 128:
					  	
					break;
				  case 255:
					  	
					break;
				  default: 

				}
			}
		}	
	}
	
}	// End of UploadKeyDelay
