/*
 * Caches SWT images by resource file name and colors by RGB for one Display, creating each on
 * first request and handing back the same instance afterwards. getImage reads the image through
 * openImage, which looks in the neutral image directory first when the platform configuration is
 * neutral and otherwise, or on a miss, in the default directory. The cached Images and Colors stay
 * alive until disposeImage, disposeColor or dispose releases them. An instance that a caller
 * disposes on its own stays in its map and is handed out again.
 */
package com.brinodex.uppersoft.logic.image;

import com.brinodex.uppersoft.logic.global.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ImageShop {
	
	/**
	 * Both directory paths start with a slash, so the class resolves them from the classpath root;
	 * the file names below are the keys passed to getImage and are appended to one of these
	 * directories.
	 */
	public static final String ImageDirPath="/com/brinodex/uppersoft/logic/image/";
	public static final String NeutralImageDirPath="/com/brinodex/uppersoft/logic/neutral/image/";
	
	public static final String AboutPath="about_.gif";
	public static final String BackwardPath="backward.png";
	public static final String BadConnectPath="bad_connect.png";
	public static final String BeginningPath="beginning.png";
	public static final String BookMarkPath="bookmark.gif";
	public static final String CloseViewPath="close_view.gif";
	
	public static final String CollapseIconPath="collapse.gif";
	public static final String CondensePath="condense.gif";
	public static final String CondenseEndPath="condenseEnd.gif";
	public static final String DilutePath="dilute.gif";
	
	public static final String EndPath="end.png";
	public static final String ExpandIconPath="expand.gif";
	public static final String ForwardPath="forward.png";
	public static final String GoodConnectPath="good_connect.png";
	
	public static final String HelpPath="help.gif";
	public static final String MFTitlePath="MainFrame.gif";
	public static final String MaximizePath="maximize.gif";
	public static final String MeridianPath="meridian.gif";
	
	public static final String message_error="message_error.gif";
	public static final String message_info="message_info.gif";
	public static final String message_warning="message_warning.gif";
	public static final String OpenPath="open.gif";
	public static final String ParallelPath="parallel.gif";
	
	public static final String PrintPath="print.gif";
	public static final String RestorePath="restore.gif";
	public static final String SplashscreenPath="splash.gif";
	public static final String UploadTitleBannerPath="title_banner.gif";
	public static final String UncheckConnectPath="uncheck_connect.gif";
	
	//目前的灰色背景以这种级别为优
	public static final RGB RGB_YELLOW 		 = new RGB(255,255,0);
	/**
	 * These RGB values are the defaults the view models fall back to, such as white for buses,
	 * black and dark gray for the chart, and yellow and red for the two initial marks.
	 */
	public static final RGB RGB_LIGHT_GRAY	 =new RGB (192, 192, 192);
	public static final RGB RGB_DARK_GRAY	 =new RGB (64, 64, 64);
	public static final RGB RGB_BLACK		 =new RGB (0, 0, 0);
	public static final RGB RGB_WHITE		 =new RGB (255, 255, 255);
	public static final RGB RGB_GREEN		 =new RGB (0, 255, 0);
	public static final RGB RGB_RED		 =new RGB (255, 0, 0);
	public static final RGB RGB_BLUE		 =new RGB (0, 0, 255);
	
	private Map<String, Image> imageMap;
	private Map<RGB, Color> colorMap;
	private Display display; /**可利用其销毁*/
	/**
	 * Every Image and Color this cache creates is bound to this display, and system colors are
	 * fetched from it.
	 */
	public ImageShop(Display display)
	{
		this.display = display;
		imageMap=new HashMap<String, Image>();
		colorMap=new HashMap<RGB, Color>();
	}
	/**
	 * 通过保存图片名，以获取相应的图片. 传图片名要考虑准确性，不能出错
	 * */
	public Image getImage(String key){
		// A cache hit skips the classpath lookup entirely.
		Image image=imageMap.get(key);
		if(image!=null)
			return image;
		InputStream is = openImage(key);
		// A name found in neither directory gives null and nothing is cached, so each later call
		// for it searches the classpath again.
		if(is==null)
			return null;
		// If the Image constructor throws, the finally block still closes the stream and nothing
		// is put into the map.
		try {
			image=new Image(display,is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		imageMap.put(key, image);
		return image;
	}
	
	/** The image file of that name; null where there is none. */
	protected InputStream openImage(String key) {
		InputStream is = null;
		// In neutral mode "help.gif" is first tried as NeutralImageDirPath + "help.gif", and only
		// a missing resource falls through to ImageDirPath + "help.gif".
		if(Platform.getPlatform().getConfiguration().isNeutral())
			is=ImageShop.class.getResourceAsStream(ImageShop.NeutralImageDirPath+key);
		if(is==null)
			is =ImageShop.class.getResourceAsStream(ImageShop.ImageDirPath+key);
		return is;
	}

	/**
	 * 通过常量色值ID，以获取相应SWT定义的color.
	 * 注：ID可以是如下， display.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW)
	 * */
	public Color getSystemColor(int systemColorID)
	{
		// System colors are owned by the display and are not put into colorMap, so disposeColor
		// never disposes them.
		return display.getSystemColor(systemColorID);
	}
	/**
	 * 初始化或获取色彩
	 * */
	public Color getColor(int r,int g,int b)
	{
		return getColor(new RGB(r,g,b));
	}
	/**
	 * RGB compares by its three components, so getColor(255,0,0) and getColor(RGB_RED) hit the
	 * same entry and return one shared Color.
	 */
	public Color getColor(RGB rgb)
	{
		Color color= colorMap.get(rgb);
		if(color==null)
		{
			color=new Color(display,rgb);
			colorMap.put(rgb, color);				
		}
		return color;		
	}
	
	/**释放内存*/
	public void disposeImage()
	{
		// After the map is cleared, the next getImage for any name loads a fresh Image.
		Iterator<Image> I=imageMap.values().iterator();
		while(I.hasNext())
		{
			I.next().dispose();
		}
		imageMap.clear();
	}
	
	/**按图片来释放内存*/
	public void disposeImage(Image image)
	{
		// The map is keyed by name, so the image is looked for among its values.
		Image img=imageMap.containsValue(image)?image:null;
		if(img!=null)
		{
			img.dispose();
			// Removing the entry makes a later getImage for that name load a new Image instead of
			// returning the disposed one.
			imageMap.values().remove(img);
		}
	}
	
	/**
	 * Disposes every cached Color and empties the map; getColor afterwards builds new ones.
	 */
	public void disposeColor()
	{
		Iterator<Color> iter=colorMap.values().iterator();
		while(iter.hasNext())
		{
			iter.next().dispose();
		}
		colorMap.clear();
	}
	/**按色值来释放内存*/
	public void disposeColor(RGB rgb)
	{
		// An RGB with no cached Color is ignored; otherwise the next getColor for it creates a new
		// Color.
		Color co = colorMap.get(rgb);
		if (co != null) {
			co.dispose();
			colorMap.remove(rgb);
		}
	}
	
	/** 释放所有资源内存*/
	public void dispose()
	{
		// Images are released first, then colors; system colors are left alone.
		disposeImage();
		disposeColor();
	}
	
	public static void main(String[] args) {
		 
	}
	
}
