/*
 * Holds default settings for one TMR module instance: a bit-mode flag, the next instance number,
 * and an upper-half value kept as text.
 */
package garvoto;

import com.microchip.mplab.modules.pcg.core.models.DefaultModuleModel;

public class Tmr_32bv2DefaultConfiguration extends DefaultModuleModel {
    boolean useBitMode = false;
    String usenextTimerInstance = "";
    String upperHalfValue = "0";


    public Tmr_32bv2DefaultConfiguration(String instanceNumberString) {
        super( "TMR", instanceNumberString);
        // Parses the instance string and adds one, so "2" yields "3"; a non-numeric string throws
        // NumberFormatException.
        usenextTimerInstance = Integer.toString(Integer.parseInt(instanceNumberString)+1);
    }
    
    public void setUseBitMode(boolean use32Bit) {
        useBitMode = use32Bit;
    }

    public boolean getUseBitMode(){
        return useBitMode;
    }

    public String getUsenextTimerInstance(){
        return usenextTimerInstance;
    }

    public String getUpperHalfValue(){
        return upperHalfValue;
    }

    public void setUpperHalfValue(String upperHalf) {
        upperHalfValue = upperHalf;
    }
}
