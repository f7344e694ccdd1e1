package com.brinodex.uppersoft.dso.view.trigger;

import javax.swing.JPanel;

public class ChannelSelectionPane extends JPanel {

}
