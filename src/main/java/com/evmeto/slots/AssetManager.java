/*
 * Downloads, unpacks and tracks the game's sound, music and image files in an app-private
 * directory, and maps each required resource name to its installed file path. beginInstall stores
 * a follow-up thread, finds the progress views and starts InstallThread, which calls installAssets
 * off the UI thread. installAssets checks the directory and, if anything is missing, reads a file
 * list from the first bootstrap URL that returns one, then downloads each file, unzips it and
 * checks again. finishInstall then creates SoundManager and MusicPlayer and starts the stored
 * thread. View changes and error dialogs are posted to the main looper through small Runnable
 * classes. The static getAssetPath methods need getInstance to have run first, and the int
 * overload also needs a verification pass to have filled the map.
 */
package com.evmeto.slots;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.apache.http.util.ByteArrayBuffer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetManager {

  /**
   * The single shared manager, created lazily by getInstance; until it exists, both static
   * getAssetPath methods throw.
   */
  private static AssetManager instance;  

  /**
   * Supplied by beginInstall and started by finishInstall once every required asset is verified;
   * if it is null, nothing runs after the install.
   */
  private Thread installThread;
  /**
   * These three fields are package-visible so the dialog listeners and UI runnables can reach the
   * activity and the progress views; getInstance replaces the activity on every call.
   */
  Activity activity;
  ProgressBar progressBar;
  TextView progressText;
  /**
   * Maps a required name without extension to the canonical path of the file found for it; only
   * verifyAssets fills it, so lookups by id fail until a check has found that file.
   */
  private Map<String, String> assetPaths = new HashMap<String, String>();
  /**
   * Names without extension; verifyAssets accepts a readable .mp3, .wav or .png for each one.
   */
  private Set<String> requiredAssets;
  private File installDir;
  /**
   * Relative file names read from the bootstrap list; the same names are used as download URLs
   * suffixes, local file names and zip archives to unpack.
   */
  private LinkedList<String> installList;
  /**
   * Tried in order by fetchInstallList; the first that returns a non-empty list becomes
   * currentUrl, the base for every download.
   */
  private static String[] bootstrapUrls = {
	  "https://assets.example/bootstrap/",
	  "https://www.mirror.example/bootstrap/",     
  };
  private String currentUrl = bootstrapUrls[0];
  
  /**
   * Builds the required set from the string resources behind the sound and music id arrays plus
   * fixed image names; repeated names collapse because it is a set.
   */
  private AssetManager(Activity activity){
	  this.activity = activity;
	  Resources res = this.activity.getResources();	  
	  requiredAssets = new HashSet<String>();
	  for (int resId : SoundManager.soundIds){
		  requiredAssets.add(res.getString(resId));
	  }
	  for (int resId : MusicPlayer.musicIds){
		  requiredAssets.add(res.getString(resId));
	  }	  
	  requiredAssets.add("slots_heart");
	  requiredAssets.add("slots_clover");
	  requiredAssets.add("item_football");
	  requiredAssets.add("item_amflag");
	  requiredAssets.add("item_groundhog");
	  requiredAssets.add("item_santa");
	  
	  requiredAssets.add("fash_background");
	  requiredAssets.add("fash_background_topflap");
	  requiredAssets.add("fash_background_bottomflap");
	  requiredAssets.add("fash_bonus_background");	  
	  requiredAssets.add("fash_picksleft");
	  requiredAssets.add("fash_greycover");
	  requiredAssets.add("fash_greyback");
	  requiredAssets.add("fash_pinkback");
	  requiredAssets.add("fash_cover");
	  
	  requiredAssets.add("fash_bigwin_topflap");
	  requiredAssets.add("fash_bigwin_bottomflap");
	  requiredAssets.add("fash_bigwin");
	  requiredAssets.add("fash_bigwin2");

	  requiredAssets.add("fash_megawin_topflap");
	  requiredAssets.add("fash_megawin_bottomflap");
	  requiredAssets.add("fash_megawin");
	  requiredAssets.add("fash_megawin2");	  

	  requiredAssets.add("fash_freespins");
	  requiredAssets.add("fash_freespins2");
	  requiredAssets.add("fash_freespins_topflap");
	  requiredAssets.add("fash_freespins_bottomflap");	  
	  
	  requiredAssets.add("fash_bangels");
	  requiredAssets.add("fash_chaise");
	  requiredAssets.add("fash_compact");
	  requiredAssets.add("fash_creditcards");
	  requiredAssets.add("fash_creditcards2");
	  requiredAssets.add("fash_dog");
	  requiredAssets.add("fash_earrings");
	  requiredAssets.add("fash_earrings2");
	  requiredAssets.add("fash_flowers");
	  requiredAssets.add("fash_girls");
	  requiredAssets.add("fash_heartbox");
	  requiredAssets.add("fash_martini");
	  requiredAssets.add("fash_mirror");
	  requiredAssets.add("fash_necklace");
	  requiredAssets.add("fash_perfume1");
	  requiredAssets.add("fash_perfume2");
	  requiredAssets.add("fash_redbag");
	  requiredAssets.add("fash_shades");
	  requiredAssets.add("fash_shoesbag");
	  requiredAssets.add("fash_slipper");
	  requiredAssets.add("fash_umbrella");
	  
	  // bonus game assets
	  requiredAssets.add("fash_freespinsleft");
	  requiredAssets.add("fash_multiplier");
	  requiredAssets.add("fash_bonus_scoreboard");
	  requiredAssets.add("fash_bonus_board2");
	  requiredAssets.add("fash_bonus_board");
	  requiredAssets.add("fash_board");
	  requiredAssets.add("fash_high_rollers_board");
	  
	  requiredAssets.add("fash_heart_pink");
	  requiredAssets.add("fash_heart_orange");
	  requiredAssets.add("fash_heart_blue");
	  requiredAssets.add("fash_heart_purple");

	  
  }

  /**
   * Get an instance of the asset manager.
   */
  public synchronized static AssetManager getInstance(Activity activity){
	  // Later calls keep the same instance but rebind it to the newest activity, so views, dialogs
	  // and getDir use the current screen.
	  if (instance == null){
		  instance = new AssetManager(activity);
	  }
	  instance.activity = activity;
	  return instance;
  }  
  
  /**
   * Get an asset path based on an android id.
   */
  public static String getAssetPath(int resId){
	  if (instance == null){
		  throw new RuntimeException("Asset Manager is not initialized.");
	  }	  
	  // Throws from lookupAssetPath if the name behind this id has not been found by verifyAssets.
	  return instance.lookupAssetPath(resId);
  }  
  
  /**
   * Get an asset path based on the name of a resource file.
   */
  public static String getAssetPath(String resourceName){
	  if (instance == null){
		  throw new RuntimeException("Asset Manager is not initialized.");
	  }	  
	  // Builds a .png path without consulting the map or the disk, so it returns a path even when
	  // the file is absent.
	  return instance.resolveAssetFile(resourceName);
  }
 
  private void styleTextView(TextView textView, float textSize){
	  try {
	        Display display = activity.getWindowManager().getDefaultDisplay();
	        Point p = new Point();
	        display.getSize(p);		        
			// Scales text by screen height relative to 1600 pixels and cancels out density; for
			// example, a 1600-pixel-tall screen at density 2.0 gives dpi 2.0 and dpDpi 1.0, so a
			// textSize of 60 becomes 60 dip.
			float dpi = 2 * (p.y / 1600.0f);
			float dpDpi = dpi / (activity.getResources().getDisplayMetrics().density);
			Typeface copperplate = Typeface.createFromAsset(activity.getAssets(), "fonts/Copperplate.ttc");
			textView.setTypeface(copperplate);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpDpi * textSize);
	  }	catch (Exception e){
		  Log.e(getClass().getSimpleName(), "Unable to setup text view.", e);
	  }
  }  
  
  private void unzipAsset(String fileDir, String filename) throws IOException {
	  // The archive is read from fileDir and deleted only after every entry has been processed; an
	  // exception leaves it in place.
	  File zipFile = new File(fileDir + File.separatorChar + filename);
	  FileInputStream fis = new FileInputStream(zipFile);	  	  
	  try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
	  ZipEntry ze;
	  while ((ze = zis.getNextEntry()) != null){		  
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      byte[] buffer = new byte[1024];
	      int count;
	      String zipEntryName = ze.getName();
	      // Skips names starting with "__", directory entries ending in '/', names shorter than 4
	      // characters and names containing "..", so "__x/a.png" and "img/" are never written.
	      if (!zipEntryName.startsWith("__") && zipEntryName.lastIndexOf('/') != zipEntryName.length() - 1 && zipEntryName.length() >= 4
	    		  && !zipEntryName.contains("..")){
	    	  Log.d(getClass().getSimpleName(), "Install - Unzip Entry = " + zipEntryName);
	    	  // Flattens the entry path: "img/sub/fash_dog.png" is written as
	    	  // installDir/fash_dog.png, so entries with the same base name overwrite each other
	    	  // and the last one wins.
	    	  String saveFilename = zipEntryName.substring(zipEntryName.lastIndexOf('/') + 1);
	    	  Log.d(getClass().getSimpleName(), "Install - Unzip Filename = " + saveFilename);
	    	  File ofile = new File(installDir.getCanonicalPath() + File.separatorChar + saveFilename);
	    	  // An existing file is removed first; if it cannot be deleted, the RuntimeException
	    	  // aborts the whole install and reaches the retry dialog through installAssets.
	    	  if (ofile.exists()){
	    		  ofile.delete();
	    		  if (ofile.exists()){
	    			  throw new RuntimeException("Unable to delete file : " + ofile.getAbsolutePath());
	    		  }
	    	  }	    	  	    	  
	    	  try (FileOutputStream fos = new FileOutputStream(ofile)) {
	    	  // Copies the current entry in chunks of up to 1024 bytes until the zip stream
	    	  // reports the end of that entry.
	    	  while ((count = zis.read(buffer)) != -1){	    		  
	    	      baos.write(buffer, 0, count);
	    	      byte[] bytes = baos.toByteArray();
	    	      fos.write(bytes);
	    	      baos.reset();
	    	  }
	    	  }
	    	  zis.closeEntry();
	    	  // A file that is missing or unreadable after extraction fails the install instead of
	    	  // leaving verifyAssets to find the gap later.
	    	  if (!ofile.exists() || !ofile.canRead()){
	    		  throw new RuntimeException("Unable to read downloaded asset file : " + ofile.getAbsolutePath());
	    	  }
	      }
	  }	  
	  }
	  zipFile.delete();
  }  
  
  private void setProgressVisible(boolean isVisible){
	  // Views may only be changed on the main thread, while the install steps run on a background
	  // thread, so the change is posted there.
	  Handler handler = new Handler(activity.getMainLooper());
      handler.post(new ProgressVisibilityUpdater(this, isVisible));    	  
  }
  
  private String lookupAssetPath(int resourceId){
	  // Converts the id to its resource name and throws if verifyAssets has not recorded that
	  // name; SoundManager's constructor relies on this for every sound id.
	  String resourceName = this.activity.getResources().getString(resourceId);
	  String assetPath = this.assetPaths.get(resourceName);
	  if (assetPath == null){
		  Log.e(getClass().getSimpleName(), "Unable to find resource : " + resourceName);
		  throw new RuntimeException("Unable to find resource file : " + resourceName);
	  }	  
	  return assetPath;
  }
    
  /**
   * Synchronized so that the first run and a retry never overlap; any exception from any step
   * becomes a retry dialog instead of escaping the background thread.
   */
  final synchronized void installAssets(){
	  try {
		  setupInstallDir();
		  Log.d(getClass().getSimpleName(), "Install - File Path = " + this.installDir);							  
		  boolean isInstalled = verifyAssets();
		  Log.d(getClass().getSimpleName(), "Install - All Assets Present = " + isInstalled);
		  if (isInstalled){
			  Thread.sleep(1000);
			  finishInstall();			  
		  }	else {
			  setProgressVisible(true);
			  // Order matters: fetchInstallList sets installList and currentUrl, which the
			  // download and unzip steps use, and the second verifyAssets fills assetPaths for
			  // later lookups.
			  fetchInstallList();
		      downloadInstallFiles();
	    	  unzipAllAssets();
	    	  isInstalled = verifyAssets();
	    	  Log.d(getClass().getSimpleName(), "Install - All Assets Present = " + isInstalled);
	    	  if (isInstalled){
	    		  finishInstall();
	    	  }	else {
	    		  // Also reached when every mirror answered with an empty list, because then
	    		  // nothing is downloaded and the check fails again.
	    		  throw new RuntimeException("Unable to install required files from server.");
	    	  }	    	 
		}	  
	  }	catch (Exception e){
		  e.printStackTrace();
		  Log.e(getClass().getSimpleName(), e.toString());
		  showInstallError(e.getMessage());
	  }	  
  }  
  
  private void showInstallError(String error){
	  Log.e(getClass().getSimpleName(), "Install - Handle Error = " + error);
      // showRetryDialog builds a dialog, so it is posted to the main looper instead of being
      // called on the install thread.
      Handler handler = new Handler(activity.getMainLooper());
      handler.post(new InstallErrorHandler(this, error));
  }

  private void downloadInstallFiles() throws IOException {
	  Log.d(getClass().getSimpleName(), "Install - Download Install Files");
	  // Start time and byte counter i cover all files together and are reported to analytics after
	  // the last download.
	  long now = System.currentTimeMillis();
	  long i = 0; 
	  for (String installFile : installList){
		  Log.d(getClass().getSimpleName(), "Install - Install Files = "+ installFile);
		  String installUrl = currentUrl + installFile;
		  String saveFilename = installDir.getCanonicalPath() + File.separatorChar + installFile;
		  URL url = new URL(installUrl);
		  File ofile = new File(saveFilename);
		  // Rejects list entries that resolve outside installDir, such as "../x.zip", before any
		  // connection is opened.
		  if (!ofile.getCanonicalPath().startsWith(installDir.getCanonicalPath() + File.separatorChar)){
			  throw new IOException("Invalid installation file name : " + installFile);
		  }
		  Log.d(getClass().getSimpleName(), "Install - Install URL = " + installUrl);
		  Log.d(getClass().getSimpleName(), "Install - Install Filename = " + saveFilename);			  
		  URLConnection urlConnection = url.openConnection();
          InputStream istream = urlConnection.getInputStream();
          try (BufferedInputStream bis = new BufferedInputStream(istream, 8192)) {
          
          ByteArrayBuffer baf = new ByteArrayBuffer(1024);          
          int current = 0;
          long lastUpdate=0;
          // Reads one byte at a time into an in-memory buffer, so each whole file is held in
          // memory before it is written.
          while ((current = bis.read()) != -1) {
             baf.append((byte) current);          	
             i++;                          
             // Posts progress about every 100000 bytes; because i counts across all files, the
             // percentage keeps rising from one file to the next instead of restarting.
             if (i - lastUpdate> 100000){
          	   new Handler(activity.getMainLooper()).post(new InstallProgressUpdater(this, i));
          	   lastUpdate = i;
             }                              
          }
          try (FileOutputStream fos = new FileOutputStream(ofile)) {
          fos.write(baf.toByteArray());
          }
          }
		  // A file that is missing or unreadable after writing stops the install before the unzip
		  // step.
		  if (!ofile.exists() || !ofile.canRead()){
			  throw new RuntimeException("Unable to read downloaded installation file.\n"+saveFilename);
		  }	else {
			  Log.d(getClass().getSimpleName(), "Install - Download OK = " + saveFilename);  
		  }		  		  
		 		  
      }  
	  long after = System.currentTimeMillis();
	  // Reports the total download time in milliseconds and the total bytes read as one "Install"
	  // analytics event.
	  if (this.activity != null){
		  Map<String, Double> params = new HashMap<String,Double>();
		  Map<String, String> categories = new HashMap<String,String>();
		  params.put("downloadInstallFiles:Time:msecs", new Double(after - now));
		  params.put("downloadInstallFiles:ReadIterations", new Double(i) );
		  AnalyticsManager.recordEvent(activity, "Install", params, categories);
	  }  
  }     

  /**
   * Runs on the main thread through InstallErrorHandler; it hides the progress views and offers a
   * retry on a new thread or an exit, and if the dialog itself fails, the process exits.
   */
  final void showRetryDialog(String errorMessage){
	  try {
		  setProgressVisible(false);
		  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		  // A null or empty message is shown as "Unknown Error" so the dialog never has a blank
		  // reason.
		  if (errorMessage == null || errorMessage.length() <=0){
			  errorMessage = "Unknown Error";
		  }
		  builder.setTitle("Install Failed");
		  builder.setMessage(errorMessage + "\n\nWould you like to retry?").setCancelable(false).setPositiveButton("Yes", new InstallRetryListener(this))
		                      .setNegativeButton("No", new InstallExitListener(this));		 	  
		  AlertDialog alert = builder.create();
		  alert.show();
	  }	  catch (Exception e){
		  e.printStackTrace();
		  Log.e(getClass().getSimpleName(), "Unable to show install error. " + e.toString());
		  System.exit(0);
	  }	  	  
	  
  }
  
  private String resolveAssetFile(String resourceName){	  
	  try {			
		  // Keeps only the part after the last '/', so "img/fash_dog" resolves to
		  // installDir/fash_dog.png; the extension is always .png, even for sound names.
		  resourceName = resourceName.substring(resourceName.lastIndexOf('/') + 1) ;
	      return this.installDir.getCanonicalPath() + File.separatorChar + resourceName + ".png";
	  }	  catch (IOException e){
		  Log.e(getClass().getSimpleName(), "Unable to find resource : " + resourceName);
		  throw new RuntimeException(e);
	  }
  }  
  
  private void unzipAllAssets() throws IOException {
	  for (String installFile : installList){
		  // Every list entry is treated as a zip archive already downloaded into installDir.
		  unzipAsset(this.installDir.getCanonicalPath(), installFile);  
	  }  
  }
  
  private void fetchInstallList(){
	  Log.d(getClass().getSimpleName(), "Install - Fetch Install List");
	  // This message is what the retry dialog shows when no mirror can be reached.
	  String msgError = "Unable to connect to Lucky Reels website to complete product installation.\n\n" + 
				      "Please check your network connection and try again.";
	  installList = new LinkedList<String>();
	  IOException lastError = null;
	  // Each mirror starts with a cleared list; a mirror that answers with no usable lines moves
	  // on without recording an error, so if all of them answer empty, nothing is thrown and
	  // installList stays empty.
	  for (int i = 0; i < bootstrapUrls.length; i++){
		  currentUrl = bootstrapUrls[i];
		  installList.clear();
		  try {
			URL installUrl = new URL(currentUrl);
	    	try (BufferedReader br = new BufferedReader(new InputStreamReader(installUrl.openStream()))) {
	    	String installFile = "";
	    	while ((installFile = br.readLine()) != null){
	    		// Trimmed lines of 4 characters or fewer, including blank lines, are ignored.
	    		if (installFile.trim().length() > 4){
	    			installList.add(installFile.trim());			
    				Log.d(getClass().getSimpleName(), "Install - Install File = " + installFile.trim());	    		    			
	    		}			    		
	    	}
	    	}
	    	if (installList.size() > 0){
	    		return;
	    	}	    	
		} catch (UnknownHostException e) {
			lastError = e;			
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), e.getMessage());			
		} catch (MalformedURLException e) {
			lastError = e;			
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), e.getMessage());
		} catch (IOException e) {
			lastError = e;
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), e.getMessage());
		}	  	    	  	  
	  }
	  // Only the last failure is attached as the cause, and an earlier mirror's error is dropped
	  // once a later one fails differently.
	  if (lastError != null){      	  
    	  throw new RuntimeException(msgError, lastError);
	  }	  
  }
  
  private void setupInstallDir(){
	  Log.d(getClass().getSimpleName(), "Install - Setup Path");
	  try {
		  // Context.getDir returns the app-private directory and creates it if needed, so the
		  // mkdirs branch runs only if it still does not exist.
		  installDir = this.activity.getDir("asset_manager", Context.MODE_PRIVATE);				   
		  if (!installDir.exists()){
			  Log.d(getClass().getSimpleName(), "Path does not exist : " + this.installDir);
			  if (!installDir.mkdirs()){
				  throw new RuntimeException("Unable to create folder for assets : " + installDir.getCanonicalPath());
			  }
		  }	else {
			  Log.d(getClass().getSimpleName(), "Path exists : " + installDir.getCanonicalPath()); 
		  }			  		  
	  }	catch (IOException e){
		  e.printStackTrace();
		  Log.e(getClass().getSimpleName(), e.getMessage());
		  throw new RuntimeException("Unable to read or write to installation folder.\n" + e.getMessage());  
	  }	  
  }  
  
  /**
   * For each required name, tries .mp3, then .wav, then .png and records the first readable file;
   * it stops at the first name with none, and entries recorded before that stay in assetPaths.
   */
  private boolean verifyAssets() throws IOException {
	  Log.d(getClass().getSimpleName(), "Install - Checking Assets");
	  boolean result = true;
	  for (String assetName : requiredAssets){
		  Log.d(getClass().getSimpleName(), "Install - Checking Asset = " + assetName);
		  String mp3file = assetName + ".mp3";
		  String wavfile = assetName + ".wav";
		  String pngfile = assetName + ".png";
		  File ofile = new File(this.installDir.getCanonicalPath() + File.separatorChar + mp3file);
		  if (ofile.exists() && ofile.canRead()){
	    	  assetPaths.put(assetName, ofile.getCanonicalPath());
	    	  Log.d(getClass().getSimpleName(), "Install - Asset OK");
		  }	else {
			  ofile = new File(this.installDir.getCanonicalPath() + File.separatorChar + wavfile);
			  if (ofile.exists() && ofile.canRead()){
				  assetPaths.put(assetName, ofile.getCanonicalPath());
				  Log.d(getClass().getSimpleName(), "Install - Asset OK");
			  }	else {
				  ofile = new File(this.installDir.getCanonicalPath() + File.separatorChar + pngfile);
				  if (ofile.exists() && ofile.canRead()){
					  assetPaths.put(assetName, ofile.getCanonicalPath());
					  Log.d(getClass().getSimpleName(), "Install - Asset OK");
				  }	else {
					  Log.d(getClass().getSimpleName(), "Install - Asset Missing");
					  result = false;
					  break;
				  }	
			  }				  
		  }	  
	  }
	  
	  if (result){
		  Log.d(getClass().getSimpleName(), "Install - All Assets OK");
	  }
	  return result;
  }  
  
  /**
   * SoundManager must be created only after assetPaths is filled, because its constructor resolves
   * every sound id through getAssetPath.
   */
  private void finishInstall(){
	  SoundManager.init(activity);
	  MusicPlayer.getInstance(activity);
	  setProgressVisible(false);
	  if (this.installThread != null){
		  this.installThread.start();
	  }	  	  
  }

  /**
   * True once any path has been recorded, even if verifyAssets stopped on a missing file.
   */
  private boolean isLoaded(){
	  return assetPaths != null && assetPaths.size() > 0;
  }

  /**
   * Fills assetPaths from files already on disk without downloading, only while the map is empty;
   * verifyAssets' result is not checked, and only exceptions reach the retry dialog.
   */
  public void checkAssets(){
	  if (!isLoaded()){
		  try {
			  setupInstallDir();
			  verifyAssets(); 
		  } catch (Exception e){
			  showInstallError(e.getMessage());
		  }		 
	  }
  }  
  
  /**
   * Must be called on the UI thread with a layout that holds both progress views, because it looks
   * them up and styles the text before starting the background install.
   */
  public synchronized void beginInstall(Thread installThread){
	  Log.d(getClass().getSimpleName(), "Checking assets...");
	  this.installThread = installThread;
	  progressBar = activity.findViewById(R.id.progressBarAssetManager);
	  progressText = activity.findViewById(R.id.splashInstallingTextView);
	  this.styleTextView(progressText, 60.0f);
	  Thread t = new Thread( new InstallThread( this ) );
	  t.start();
  }

}
