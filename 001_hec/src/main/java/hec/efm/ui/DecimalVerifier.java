/*
 * Checks a decimal text field before Swing lets focus leave it. Only an RmaJDecimalField can pass.
 * An empty field passes when the field allows empty input; otherwise the value is checked against
 * the field's minimum and maximum. On failure a message from the EFM resource bundle, prefixed
 * with the field's name, is shown through the field, and verify returns false so focus stays put.
 */
package hec.efm.ui;

import java.util.ResourceBundle;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import rma.swing.RmaJDecimalField;

public class DecimalVerifier extends InputVerifier {

        public boolean verify(JComponent input) {
            if (input == null) {
                return false;
            }

            if (!(input instanceof RmaJDecimalField)) {
                return false;
            }
            RmaJDecimalField df = (RmaJDecimalField) input;
            boolean showErrorMsg = true;
            // An empty field that does not allow empty input is not rejected here; it falls
            // through to the range checks below.
            if (df.getText().length() < 1) {
               // this is OK
               if (df.isEmptyOk()){
                    return true;
               }
            }

                StringBuffer errString = new StringBuffer();

                df.getTableMinMax();
                ResourceBundle res = ResourceBundle.getBundle("hec/efm/ui/EFM");
                String errorMsg = res.getString("Efm.ThumbnailMarker.InvalidXAxisRange.label");

                // check that the value lies within the field's min and max
                double minValue = df.getMinValue();
                double maxValue = df.getMaxValue();
                if (minValue != Double.NEGATIVE_INFINITY){
                    if (df.getValue() < minValue){
                        errString.append(errorMsg);
                    }
                }
                if (maxValue != Double.NEGATIVE_INFINITY){
                    if (df.getValue() > maxValue){
                        errString.append(errorMsg);
                    }
                }

                if (errString.length() > 0) {  // bad value
                    if (df.getName() != null) {
                        errString.insert(0, df.getName()+" ");
                    }
                    if (showErrorMsg) {
                        // The verifier is detached while the message is shown, so focus moving to
                        // the message cannot run verify on this field again; it is reattached
                        // right after.
                        df.setInputVerifier(null);
                        df.errorMsg(errString.toString());
                        df.setInputVerifier(this);
                    }
                    return false;
                }
            return true;
        }
    }
