/*
 * Maps the three price bases to gram amounts and Russian display labels, in both directions.
 */
package ru.garveza.set.scalemanager.additional;

public enum PriceBase {
	ONE_GRAMM("1 г"),
	HUNDRED_GRAMM("100 г"),
	ONE_KILOGRAMM("1 кг");
	
	private  String translation;
	
	PriceBase(String translation){
		this.translation=translation;
	}
	
	public static PriceBase getBasePrice(int aBaseValue){
		switch(aBaseValue){
		case(1):
			return ONE_GRAMM;
		case(100):
			return HUNDRED_GRAMM;
		case(1000):
			return ONE_KILOGRAMM;	
		default: 
			// Any amount other than 1, 100 or 1000 has no base and yields null.
			return null;	
		}
	}
	
	public int getBasePriceValue(){
		switch(this){
		case ONE_GRAMM:
			return 1;
		case HUNDRED_GRAMM:
			return 100;
		case ONE_KILOGRAMM:
			return 1000;	
		default: 
			return -1;	
		}
	}

	
	public String getTranslation() {
		return translation;
	}
	
	public static int getPriceBaseValue(int index){
		// Index follows declaration order: 0 gives 1, 1 gives 100, 2 gives 1000; any other index
		// throws ArrayIndexOutOfBoundsException.
		return values()[index].getBasePriceValue();
	}
	
	/**
	 * Labels come in values() order, so a list index built from them matches getPriceBaseValue.
	 */
	public static String[] getTranslations(){
		String[] result = new String[values().length];
		int i = 0;
		for (PriceBase pb :values()){
			result[i]=pb.getTranslation();
			i++;
		}
		return result;
	}
}
