/*
 * main only prints the current local time as a compact timestamp. The constructor builds a tabbed
 * view inside a given parent. Its single tab holds a vertical SashForm: the upper pane is split
 * between a tree and a chart area, and the lower values pane is hidden.
 */
package com.brinodex.uppersoft.logic.test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class TestCenter {
	/**
	 * This is the outer composite that owns the whole tab folder; the caller's parent must have a
	 * layout that gives it space.
	 */
	private Composite com ;
	private static void test(){
		Calendar cld = Calendar.getInstance();
		SimpleDateFormat sdf =new SimpleDateFormat();

		// The pattern gives 14 digits, year first, on a 24-hour clock.
		sdf.applyPattern("yyyyMMddHHmmss");
		String date = sdf.format(cld.getTime());
		
		System.out.println(date);
	}

	public static void main(String[] args) {
		test();
	}
	
	public TestCenter(Composite parent){
		com=new Composite(parent, SWT.NONE);
		com.setLayout(new FillLayout());
		
		CTabFolder tabFolder =new CTabFolder(com, SWT.NONE);			
		CTabItem tabItem=new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText("tabItem");		
		SashForm composite=new SashForm(tabFolder, SWT.VERTICAL);
		final SashForm sashForm=new SashForm(composite, SWT.NONE);
		TreeViewer treeViewer = new TreeViewer(sashForm, SWT.BORDER);//可否取消树框的聚焦特性?
		Composite chartViewer=new Composite(sashForm, SWT.BORDER);
		// Weights of 1 and 3 give the tree a quarter of the upper row's width and the chart area
		// three quarters.
		sashForm.setWeights(new int[]{1,3});
		
		Composite values = new Composite(composite, SWT.BORDER);
		
		tabItem.setControl(composite);	
		
		// The values pane is hidden right after creation, and the SashForm is then laid out again
		// so the change takes effect.
		values.setVisible(false);
		
		composite.layout();
		
	}

}
