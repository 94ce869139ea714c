package hec.dataui.tx.awt;

import hec.data.DataSetException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;

import rma.swing.RmaJDecimalField;

/**
 * Class for use within the AWTValidationEditor to represent a Decimal Field for
 * shown slope or intercept, so it also keeps track of Parameter
 * 
 */
public class ValidationDecimalField extends RmaJDecimalField {

public ValidationDecimalField() {
	super();
}

public ValidationDecimalField(int value, int columns) {
	super(value,columns);
}
	
/**
 * Returns null when no value is held, and the held value itself when the text is unmodified.
 * Otherwise it returns a new value parsed from the text, in the held value's unit system.
 */
@Override
public ParamDouble getParamValue() {

  // do nothing if the value hasn't changed.
  double retVal = 0.0;
  if (_paramValue == null)
	 return null;
  else if (!this.isModified())
	 return _paramValue;
  //parse number
  
  ParamDouble pd2=null;
  ParamDouble pd=new ParamDouble();
  pd.setValue(getText());
  // Undoes the display scaling, so text "250" with a factor of 100 gives 2.5. Factors of 1 and 0
  // leave the typed value as it is.
  if(_scaleFactor!=1.0 && _scaleFactor!=0)
      pd.scaleValue(1/_scaleFactor);
  
  // Ids Integer.MIN_VALUE and -1 mean no parameter, so the value is not converted.
  if (_paramValue.getParameterId()==Integer.MIN_VALUE ||_paramValue.getParameterId()==Parameter.PARAMID_UNDEFINED) {//Parameter Empty or ""
	  pd.setUnitSystem(_paramValue.getUnitSystem());
	  pd.setParameterId(_paramValue.getParameterId());
	  return pd;
  }else{
	  // The text is in display units and is converted to the held value's system. An unknown unit
	  // or a failed conversion returns null.
	  if (_paramValue.getUnitSystem()!=_displayUnitsSystem){
		  	  String oldUnits=null;
		  	  String newUnits=null;
		      try                                 //get units for old unit system
		      {
		          oldUnits = Parameter.getUnitsStringForSystem(_paramValue.getParameterId(), _displayUnitsSystem);
		      }
		      catch (Exception e)
		      {
		          return pd2;
		      }

		      try                                 //get units for new unit system
		      {
		          newUnits = Parameter.getUnitsStringForSystem(_paramValue.getParameterId(), _paramValue.getUnitSystem());
		      }
		      catch (Exception e)
		      {
		          return pd2;
		      }
		      
		      //convert from old units to new units
		      try
		      {
		          pd2 = Units.convertUnits(pd, oldUnits, newUnits);
		          double multFactor=Units.getScalarFactor(oldUnits, newUnits);
				   int errorfactor=-1;
				   int tempPrec = 0;
				   if(multFactor > 0 && multFactor< 1){
				   	while(multFactor< 1){
				   		multFactor*=10;
				   		errorfactor++;
				   	}
				   }else if(multFactor>1){
				   	while(multFactor>1){
				   		multFactor/=10;
				   		errorfactor++;
				   	}
				   }
				   tempPrec = pd2.getPrecision()+errorfactor;
				   pd2.setUnitSystem(_paramValue.getUnitSystem());
					pd2.setParameterId(_paramValue.getParameterId());
		      }
		      catch (DataSetException e)
		      {
		          // can't get here because we tested for user defined parm id
		          System.out.println("EXCEPTION <RMADecimalField.getValue()> : " + e.getMessage());
		      }
		      return pd2;
	  }else{
		  pd.setUnitSystem(_paramValue.getUnitSystem());
		  pd.setParameterId(_paramValue.getParameterId());
		return pd;
	  }
  }
}

/**
 * Leaves the text unchanged when either unit lookup fails. Id -1 is shown unconverted. Only the
 * text is updated, not the held value.
 */
public void convertAndDisplayParamValue(ParamDouble pd, int fromUs, int toUS)
{
    String oldUnits=null;
    String newUnits=null;
    
    try                                 
    {
        oldUnits = Parameter.getUnitsStringForSystem(pd.getParameterId(), fromUs);
    }
    catch (Exception e)
    {}
    
    try                                 //get units for new unit system
    {
        newUnits = Parameter.getUnitsStringForSystem(pd.getParameterId(), toUS);
    }
    catch (Exception e)
    {}
    
    if (oldUnits == null)           
        return;

    if (newUnits == null)          
        return;
    
    try
    {
        double multFactor=Units.getScalarFactor(oldUnits, newUnits);
		if(multFactor <= 0)
			multFactor = 1.0f;
		ParamDouble pd3 = null;
		if (pd.getParameterId() == Parameter.PARAMID_UNDEFINED){
			try{
				pd3 = (ParamDouble) pd.clone();
				multFactor = 1.0f;
			}catch(CloneNotSupportedException ce){
				return;
			}
		}else{
			pd3 = Units.convertUnits(pd, oldUnits, newUnits);
		}
		this.setText(pd3.toString());
       
    }
    catch (DataSetException e)
    {
        // can't get here because we tested for user defined parm id
        System.out.println("EXCEPTION <RMADecimalField.setDisplayUnitsSystem()> : " + e.getMessage());
        return;
    }
}



	
}
