/*
 * Holds one process-wide set of strings, ints and flags that screens write and read through paired
 * setters and getters, so a value set in one place is seen by any later caller of getInstance.
 * getInstance builds the single object on its first call and returns that same object afterward,
 * and the private constructor leaves no other way to make one. Nine numbers are fixed when the
 * object is built and can only be read. Every other field starts as null, 0 or false, and each
 * setter overwrites the previous value without any check.
 */
package com.brisalor.uniwiz;

public class SMSManager {
	/**
	 * This and the other initialised numbers below have getters but no setters, so these literal
	 * values stay the same for the life of the single instance.
	 */
	private String mainaccess1 = "09000000001";
	private String Smart1 = "09000000002";
	private String Smart2 = "09000000003";
	private String Globe1 = "09000000004";
	private String Sun1 = "09000000005";
	/**
	 * Unlike the numbers around them, these two have no initial value and read as null until
	 * setNew1 or setNew2 stores something.
	 */
	private String newaccess1, newaccess2;
	private String smartnew1 = "09000000006";
	private String smartnew2 = "09000000007";
	private String smartnew3 = "09000000008";
	private String smartnew4 = "09000000009";

	/**
	 * Both read as null until their setters run, so a screen that reads them first gets null
	 * rather than empty text.
	 */
	private String sellingconfirmation, sellingconfirmationtitle;

	public String getMainaccess() {
		return mainaccess1;
	}

	public String getSmart1() {
		return Smart1;
	}

	public String getSmart2() {
		return Smart2;
	}

	public String getGlobe() {
		return Globe1;
	}

	public String getSun() {
		return Sun1;
	}

	public String getNew1() {
		return newaccess1;
	}

	public void setNew1(String new1) {
		newaccess1 = new1;
	}

	public String getNew2() {
		return newaccess2;
	}

	public void setNew2(String new2) {
		newaccess2 = new2;
	}

	public String getsmartnew1() {
		return smartnew1;
	}

	public String getsmartnew2() {
		return smartnew2;
	}

	public String getsmartnew3() {
		return smartnew3;
	}

	public String getsmartnew4() {
		return smartnew4;
	}

	// selling confirmation text and title
	public void setsellingconfirmation(String stat) {

		this.sellingconfirmation = stat;
	}

	public String getsellingconfirmation() {
		return this.sellingconfirmation;
	}

	public void setsellingconfirmationtitle(String stat) {

		this.sellingconfirmationtitle = stat;
	}

	public String getsellingconfirmationtitle() {
		return this.sellingconfirmationtitle;
	}

	/**
	 * Starts null and is filled by the first getInstance call; being static, it is the one object
	 * every caller in the process shares.
	 */
	private static SMSManager instance;

	/**
	 * Synchronized on the class, so two threads making the first call at once cannot both see null
	 * and build two objects. Later calls only return the stored object.
	 */
	public static synchronized SMSManager getInstance() {
		if (instance == null) {
			instance = new SMSManager();
		}
		return instance;
	}

	/**
	 * Like every setter in this class, it stores the argument as given, including null, and
	 * replaces what was there.
	 */
	public void setSerialsix(String stat) {
		SERIALSIXDIGIT = stat;
	}

	public String getSerialsix() {
		return SERIALSIXDIGIT;
	}

	public void setSerial(String stat) {
		SERIAL = stat;
	}

	public String getSerial() {
		return SERIAL;
	}

	public void setUSERNAME(String value) {
		NEW_USERNAME = value;
	}

	public String getUSERNAME() {
		return NEW_USERNAME;
	}

	public void setPASSWORD(String value) {
		NEW_PASSWORD = value;
	}

	public String getPASSWORD() {
		return NEW_PASSWORD;
	}

	public void setSID(String value) {
		NEW_SID = value;
	}

	public String getSID() {
		return NEW_SID;
	}

	public void setIMEI(String value) {
		NEW_IMEI = value;
	}

	public String getIMEI() {
		return NEW_IMEI;
	}

	public void setSERIAL_ESN(String value) {
		NEW_SERIAL_ESN = value;
	}

	public String getSERIAL_ESN() {
		return NEW_SERIAL_ESN;
	}

	public void setPHONEN(String value) {
		NEW_PHONEN = value;
	}

	public String getPHONEN() {
		return NEW_PHONEN;
	}

	public void setIMSI(String value) {
		NEW_IMSI = value;
	}

	public String getIMSI() {
		return NEW_IMSI;
	}

	public void setBALANCE(String value) {
		BALANCE = value;
	}

	public String getBALANCE() {
		return BALANCE;
	}

	public void setUSERID(String value) {
		USERID = value;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setPID(String value) {
		PID = value;
	}

	public String getPID() {
		return PID;
	}

	public void setLOGINRESPMESSAGE(String value) {
		LOGIN_MES = value;
	}

	public String getLOGINRESPMESSAGE() {
		return LOGIN_MES;
	}

	/**
	 * Reads as 0 until set, so a caller cannot tell an unset number from a stored zero.
	 */
	public void setCurrentPackageNumber(int value) {
		PACKAGE_CURRENT_NUM = value;
	}

	public int getCurrentPackageNumber() {
		return PACKAGE_CURRENT_NUM;
	}

	public void setPackageNumber(int value) {
		PACKAGE_NUM = value;
	}

	public int getPackageNumber() {
		return PACKAGE_NUM;
	}

	/**
	 * Reads as false until set, so false can mean a stored false or that no setter has run yet.
	 */
	public void setLOGINresponse(boolean value) {
		RESPONSE_LOGIN = value;
	}

	public boolean getLOGINresponse() {
		return RESPONSE_LOGIN;
	}

	public void setLOGINtask(boolean value) {
		RESPONSE_LOGIN_TASK = value;
	}

	public boolean getLOGINtask() {
		return RESPONSE_LOGIN_TASK;
	}

	public void setLOGINresponseCode(String value) {
		RESPONSE_LOGIN_CODE = value;
	}

	public String getLOGINresponseCode() {
		return RESPONSE_LOGIN_CODE;
	}

	/**
	 * Returns whatever setListofnewProd stored last, or null before that; unlike the other
	 * readers, its name has no get prefix.
	 */
	public String ListofnewProd() {
		return LISTOFNEWPROD;
	}

	public void setListofnewProd(String value) {
		LISTOFNEWPROD = value;
	}

	public void setUPDATEMESSAGE(String value) {
		UPDATE_MES = value;
	}

	public String getUPDATEMESSAGE() {
		return UPDATE_MES;
	}

	public String getAuth() {
		return AUTH;
	}

	public void setAuth(String value) {
		AUTH = value;
	}

	public String getRRN() {
		return RRN;
	}

	public void setRRN(String value) {
		RRN = value;
	}

	public String getProd() {
		return PROD;
	}

	public void setProd(String value) {
		PROD = value;
	}

	/**
	 * Reads the BUYER field. The accessor names and the field name differ, so search for both when
	 * tracing this value.
	 */
	public String getBnumber() {
		return BUYER;
	}

	public void setBnumber(String value) {
		BUYER = value;
	}

	public void setProdDesc(String value) {
		PRODDESC = value;
	}

	public String getProdDesc() {
		return PRODDESC;
	}

	public void setTID(String value) {
		TID = value;
	}

	public String getTID() {
		return TID;
	}

	public void setERR(String value) {
		ERR = value;
	}

	public String getERR() {
		return ERR;
	}

	public void setEPIN(String value) {
		EPIN = value;
	}

	public String getEPIN() {
		return EPIN;
	}

	public void setSELLSTATUS(String value) {
		SELL_STATUS = value;
	}

	public String getSELLSTATUS() {
		return SELL_STATUS;
	}

	public void setLC_HANDLER_ERROR2(String value) {
		LC_HANDLER_ERROR2 = value;
	}

	public String getLC_HANDLER_ERROR2() {
		return LC_HANDLER_ERROR2;
	}

	public void setCurrentPass(String value) {
		CURRENT_PASS = value;
	}

	public String getCurrentPass() {
		return CURRENT_PASS;
	}

	public void setNewPass(String value) {
		NEW_PASS = value;
	}

	public String getNewPass() {
		return NEW_PASS;
	}

	public void setERRchangePass(String value) {
		ERR_PASS = value;
	}

	public String getERRchangePass() {
		return ERR_PASS;
	}

	/**
	 * These fields are declared after the methods that use them, which Java allows. Each starts
	 * null until its setter runs.
	 */
	private String LISTOFNEWPROD;
	private String SERIAL;
	private String NEW_USERNAME;
	private String NEW_PASSWORD;
	private String NEW_SID;
	private String NEW_IMEI;
	private String NEW_SERIAL_ESN;
	private String NEW_PHONEN;
	private String NEW_IMSI;
	private String NEW_PASS;

	private String PID;
	private String USERID;
	private String BALANCE;
	private String LOGIN_MES;
	private String UPDATE_MES;
	private String RESPONSE_LOGIN_CODE;
	/**
	 * Plain int and boolean fields, so they start at 0 and false rather than null.
	 */
	private int PACKAGE_CURRENT_NUM;
	private int PACKAGE_NUM;
	private boolean RESPONSE_LOGIN;
	private boolean RESPONSE_LOGIN_TASK;

	private String AUTH;
	private String RRN;
	private String PROD;
	private String PRODDESC;
	private String BUYER;
	private String TID;
	private String ERR;
	private String EPIN;
	private String SELL_STATUS;
	private String CURRENT_PASS;
	private String LC_HANDLER_ERROR2;
	private String ERR_PASS;
	private String SERIALSIXDIGIT;

	/**
	 * Empty and private, so getInstance is the only way to get an object, and fields keep their
	 * declared literals or their Java defaults.
	 */
	private SMSManager() {

	}

}
