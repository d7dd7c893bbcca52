package gov.zenleza.cdx.commons.util;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class contains the properties of List of Directories and List of Files.
 * 
 */
public class CDXFilesList {

	/**
	 * Both collections are held by reference as passed in. search casts every element to
	 * java.io.File, so any other element type fails with ClassCastException.
	 */
	private Collection directories = null;
	private Collection files = null;
	private String currentPath = null;

	/**
	 * Default constructor for this class.
	 */
	public CDXFilesList() {
		// All three fields start null. Searches then return null, and getParentPath throws
		// NullPointerException until a path is set.
		this(null, null, null);
	}

	/**
	 * 
	 * @param currentPath
	 * @param directories
	 * @param files
	 */
	public CDXFilesList(String currentPath, Collection directories, Collection files) {
		this.currentPath = currentPath;
		this.directories = directories;
		this.files = files;
	}

	/**
	 * This method searches the File list by the given string parameter and returns the File object.
	 * 
	 * @param fileName
	 * @return java.io.File
	 */
	public java.io.File searchFile(String fileName) {
		return search(files, fileName);
	}

	/**
	 * This method searches the Directories List by the given string parameter and returns the File object.
	 * 
	 * @param dirName
	 * @return java.io.File
	 */
	public java.io.File searchDirectory(String dirName) {
		return search(directories, dirName);
	}

	/**
	 * This is a private method. Used by the above methods to search the given parameter in the given list and return
	 * the File Object.
	 * 
	 * @param list
	 * @param name
	 * @return java.io.File
	 */
	private java.io.File search(Collection list, String name) {

		java.io.File file = null;

		if (list != null) {

			Iterator iter = list.iterator();

			while (iter.hasNext()) {
				java.io.File item = (java.io.File) iter.next();

				// Matches exactly and case-sensitively on the last path element only. The first
				// match in iteration order wins, and a null name never matches.
				if (item.getName().equals(name)) {
					return item;
				}
			}
		}

		return file;
	}

	/**
	 * The method returns the absolute path of the Parent Directory.
	 * 
	 * @return java.lang.String
	 */
	public String getParentPath() {

		// The parent comes from the path string as given and is not made absolute. "/a/b" gives
		// "/a", while "data" has no parent and gives null.
		java.io.File file = new java.io.File(currentPath);
		return file.getParent();
	}

	/**
	 * The method returns the List of Directories.
	 * 
	 * @return java.util.Collection
	 */
	public Collection getDirectories() {
		return directories;
	}

	/**
	 * The method sets the given list of Directories to the Directories list.
	 * 
	 * @param collection
	 *          java.util.Collection
	 */
	public void setDirectories(Collection collection) {
		directories = collection;
	}

	/**
	 * The method returns the List of files.
	 * 
	 * @return java.util.Collection
	 */
	public Collection getFiles() {
		return files;
	}

	/**
	 * The method sets the given list of Files to the Files list.
	 * 
	 * @param collection
	 *          java.util.Collection
	 */
	public void setFiles(Collection collection) {
		files = collection;
	}

	/**
	 * The method returns the absolute path of the current directory.
	 * 
	 * @return java.lang.String
	 */
	public String getCurrentPath() {
		return currentPath;
	}

	/**
	 * The method sets the given directory path to the current path.
	 * 
	 * @param path
	 *          java.lang.String
	 */
	public void setCurrentPath(String path) {
		currentPath = path;
	}

}
