/*
 * Holds a command name and an ordered, growable list of untyped arguments.
 */
package net.priletec.gamelib;

import java.util.ArrayList;

public class GameCommand {
	private String order;
	private ArrayList<Object> argv;
	public GameCommand(String order, Object... argv){
		this.order = order;
		this.argv = new ArrayList<Object>();
		for(Object object : argv) this.argv.add(object);
	}
	public void setOrder(String order){
		this.order = order;
	}
	public String getOrder(){
		return order;
	}
	public void addArgument(Object object){
		argv.add(object);
	}
	/**
	 * Returns the internal list itself, so changes made by callers alter this command's arguments.
	 */
	public ArrayList<Object> getArgument(){
		return argv;
	}
}
