/*
 * Keeps a static stack of live activities that callers push and remove, with the newest on top.
 * get() creates both the instance and the stack on first use, so every method must be reached
 * through it. The finish methods call finish on the chosen activities and drop them from the
 * stack, keeping only the one the caller names.
 */
package com.garrolio.zg.common;

import android.app.Activity;

import com.garrolio.zg.activity.main.MainActivity;
import com.garrolio.zg.base.SimpleBackActivity;
import com.garrolio.zg.base.SimpleBackPage;

import java.util.Stack;

/**
 * Activity页面管理
 */
public class PageManager {
	private static Stack<Activity> stack;
	private  static PageManager instance;
	
	
	private PageManager(){}

	public static PageManager get(){
		if(instance==null){
			instance=new PageManager();
		}
		if (stack==null){
			stack=new Stack<>();
		}
		return instance;
	}
	
	/** 
	 * 把当前Activity添加到栈中
	 * @param activity  
	 */
	public void addActivity(Activity activity){
		stack.add(activity);
	}

	/**
	 * 移除某activity
	 * @param activity
	 */
	public void removeActivity(Activity activity){
		if (activity!=null)
			stack.remove(activity);
	}

	/**
	 * 移除
	 * @param page
	 */
	public void finishSimplePage(SimpleBackPage page){
		// Returning right after the removal keeps the for-each loop from going on over a stack it
		// has just changed.
		for (Activity activity : stack) {
			if (activity instanceof SimpleBackActivity){
				if (((SimpleBackActivity)activity).getPageValue() == page.getValue()){
					removeActivity(activity);
					activity.finish();
					return;
				}
			}
		}
	}
	
	/**
	 * 除了指定的activity 全部finish
	 * @param page
	 */
	public void finishAllBesides(SimpleBackPage page){
		// Only the last matching page is kept; earlier matches are finished too.
		int pos = -1;
		// Example: stack [A, P, Q, P2], where P and P2 show the page and Q shows another: A and Q
		// are finished, P is finished when P2 is found, pos ends at 3, and indices 2, 1 and 0 are
		// removed.
		int len = stack.size();
		for (int i = 0; i < len ; i++) {
			Activity activity = stack.get(i);
			if (activity!=null){
				if (activity instanceof SimpleBackActivity){
					if (((SimpleBackActivity)activity).getPageValue() == page.getValue()){
						if (pos >= 0) {
							stack.get(pos).finish();
						}
						pos = i;
					}else{
						activity.finish();
					}
				}else{
					activity.finish();
				}
			}
		}
		// 倒序移除，避免下标偏移
		for (int j = stack.size() - 1; j >= 0; j--){
			// With no match pos stays -1, so every entry is removed from the stack.
			if (j != pos){
				stack.remove(j);
			}
		}
	}



	/**
	 * 除了指定的activity 全部finish
	 * @param c
	 */
	public void finishAllBesides(Class<?> c){
		int pos = -1;
		int len = stack.size();
		for (int i = 0; i < len ; i++) {
			Activity activity = stack.get(i);
			if (activity!=null){
				if (activity.getClass().equals(c)){
					pos = i;
				}else{
					activity.finish();
				}
			}
		}
		// 倒序移除，避免下标偏移
		for (int j = stack.size() - 1; j >= 0; j--){
			if (j != pos){
				stack.remove(j);
			}
		}
	}
	
	/** 
	 * 结束所有Activity  
	 */
	public void finishAllActivity(){
		for (Activity activity : stack) {
			activity.finish();
		}
		stack.clear();
	}
	
	/** 
	 * 获取当前Activity
	 * @return Activity  
	 */
	public Activity currentActivity(){
		return stack!=null&&stack.size()>0?stack.lastElement():null;
	}
	
	/** 
	 * 获取上个Activity
	 * @return Activity  
	 */
	public Activity getPreActivity(){
		int c=stack.size();
		// Gives the entry just below the top, or null when fewer than two activities are tracked.
		return c<2?null:stack.elementAt(c-2);
	}
	
	
	/** 
	 * 退出APP
	 */
	public void exitApp(){
		finishAllActivity();
	}

	/**
	 * 主页是否在栈中
	 * @return boolean  
	 */
	public boolean isMainStart(){
		for (Activity activity : stack) {
			if (activity instanceof MainActivity){
				return true;
			}
		}
		return false;
	}
	
}
