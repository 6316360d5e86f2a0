/*
 * Holds one weather reading as strings, read and written through paired accessors; the fields are
 * also public, so direct writes skip the setters.
 */
package net.elrifen.whmacau.classes;

public class NowWeather {
	
	public String nowTime;
	public String temperature;
	/**
	 * Starts at "80" instead of null, so getWet returns that value until setWet is called.
	 */
	public String wet = "80";
	/**
	 * Same default pattern: getWindspeed yields "3" before any call to setWindspeed.
	 */
	public String windspeed = "3";
	public String winddir;
	public String status;
	
	public void setTime(String nowTime){
		this.nowTime = nowTime;
	}
	public String getTime(){
		return nowTime;
	}
	
	public void setTemper(String temperature){
		this.temperature = temperature;
	}
	public String getTemper(){
		return temperature;
	}
	
	public void setWet(String wet){
		this.wet = wet;
	}
	public String getWet(){
		return wet;
	}
	
	public void setWindspeed(String windspeed){
		this.windspeed = windspeed;
	}
	public String getWindspeed(){
		return windspeed;
	}
	
	public void setWinddir(String winddir){
		this.winddir = winddir;
	}
	public String getWinddir(){
		return winddir;
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	public String getStatus(){
		return status;
	}
}
