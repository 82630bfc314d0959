package com.cylenia.vpn.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * user input key listener
 */
public final class RedeemTokenKeyListener implements View.OnKeyListener {

	/**
	 * Dialog link to this listener
	 */
	public final RedeemTokenDialog dialog;

	/**
	 * Listener type
	 */
	public final int index;

	/**
	 * Instantiates a new RedeemTokenKeyListener
	 *
	 * @param dialog RedeemTokenDialog instance
	 *               Must not be null
	 */
	public RedeemTokenKeyListener(RedeemTokenDialog dialog, int index) {

		this.index = index;
		this.dialog = dialog;
	}

	/**
	 * Called when a hardware key is dispatched to a view. This allows listeners to
	 * get a chance to respond before the target view.
	 * <p>Key presses in software input methods will generally not trigger the methods of
	 * this listener.</p>
	 *
	 * @param v       The view the key has been dispatched to.
	 * @param keyCode The code for the physical key that was pressed
	 * @param event   The KeyEvent object containing full information about
	 *                the event.
	 * @return True if the listener has consumed the event, false otherwise.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Both index branches behave the same: DEL calls handleBackspace, and every other key is
		// ignored.
		switch (index) {
			case 0 -> {
				if(keyCode == KeyEvent.KEYCODE_DEL) {
					dialog.handleBackspace();
				}
			}
			default -> {
				if(keyCode == KeyEvent.KEYCODE_DEL) {
					dialog.handleBackspace();
				}
			}
		}
		// Returning false leaves the event unconsumed, so the field still performs its own delete
		// after handleBackspace.
		return false;
	}
}
