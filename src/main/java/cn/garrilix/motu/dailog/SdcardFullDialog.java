/*
 * MotuAlertDialog subclass whose only constructor is protected and passes a null context.
 */
package cn.garrilix.motu.dailog;

public class SdcardFullDialog extends MotuAlertDialog {

	protected SdcardFullDialog() {
		super(null);
	}
}
