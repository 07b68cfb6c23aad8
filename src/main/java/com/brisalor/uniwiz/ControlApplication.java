/*
 * An application-wide object holds shared state. That state is a static flag set by the
 * activities' resume and pause hooks, some plain string and int fields with getters and setters,
 * and a Waiter thread. run must be called before touch or done, since both use the waiter it
 * creates.
 */
package com.brisalor.uniwiz;

import android.app.Application;
import android.util.Log;

/**
 * Custom implementation of the {@link Application} class.
 *
 */
public class ControlApplication extends Application {

    // Tag for logger
    private static final String TAG = ControlApplication.class.getName();

    // Waiter thread
    private Waiter waiter;
    /**
     * Static, so isActivityVisible can be read without an Application instance; it is false until
     * activityResumed is called.
     */
    private static boolean activityVisible;
    private String updatedver;

	private String currrentprodforupdated;
	/**
	 * Package-private and zero until setSMSsale is called.
	 */
	int smssale;	
	private String qtySMS;
    private String webeloadstatus;
    private String notify;
    private String smsusername1;
    private String smspassword1;


    /**
     * Starts the idle timeout waiter thread.
     */
    public void run() {
        try {
            Log.d(TAG, "Starting application" + toString());
            // The 600000 passed to Waiter is ten minutes in milliseconds, and the base context is
            // passed with it.
            waiter = new Waiter(600000, getBaseContext());
            waiter.start();
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Resets the idle timeout counter.
     */
    public void touch() {
        try{
        // If run has not been called, the waiter is null and the resulting exception is only
        // printed.
        waiter.touch();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stops the idle timeout counter.
     */
    public void done() {
        // This call has no catch, so calling it before run throws NullPointerException.
        waiter.interrupt();
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
    public String getupdatever(){
    	return updatedver;
    }
    public String getcCurrrentprodforupdated(){
    	return currrentprodforupdated;
    }
    public void setupdatever(String version){  	
    	this.updatedver=version;
    }
    public void setCurrrentprodforupdated(String product){  	
    	this.currrentprodforupdated=product;
    }
    public int SMSsale(){  	
    	return smssale;
    }
    public void setSMSsale(int sale){  	
    this.smssale=sale;
    }
    
    public String getSMSproductQTY(){  	
    	return qtySMS;
    }
    public void setSMSproductQTY(String qty){  	
    this.qtySMS=qty;
    }
    public void setusernamesms(String u){
    	smsusername1 = u;
    }
    public String getusernamesms(){
    	return smsusername1;
    }
    public void setpasswordsms(String p){
    	smspassword1 = p;
    }
    public String getpasswordsms(){
    	return smspassword1;
    }
    public void setWebEloads(String stat){
    	webeloadstatus = stat;
    }
    public String getWebEloads(){
    	return webeloadstatus;
    	
    }
    public void setnotify(String stat){
    	notify = stat;
    }
    public String getnotify(){
    	return notify;
    	
    }
}
