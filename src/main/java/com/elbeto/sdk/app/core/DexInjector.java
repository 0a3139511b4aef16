package com.elbeto.sdk.app.core;

import android.os.Build;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.ZipFile;

/**
 * Appends extra dex files to an existing class loader by writing its private fields through
 * reflection. The field layout used depends on the API level.
 */
public final class DexInjector {

    /**
     * The new array keeps the original component type so the field accepts it. Original entries
     * come first, so classes already on the path are found before appended ones. For example, 2
     * existing and 3 new entries give a length of 5, with the new ones at indexes 2 to 4.
     */
    @SuppressWarnings("unchecked")
	private static void appendArray(Object dstObject, String name, Object[] srcArray) throws NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field srcField = findField(dstObject, name);
        Object[] orignArray = (Object[]) srcField.get(dstObject);
        Object[] newArray = (Object[]) Array.newInstance(orignArray.getClass()
                .getComponentType(), orignArray.length + srcArray.length);
        System.arraycopy(orignArray, 0, newArray, 0, orignArray.length);
        System.arraycopy(srcArray, 0, newArray, orignArray.length, srcArray.length);
        srcField.set(dstObject, newArray);
    }

    public static void installDexes(ClassLoader loader, File baseDexFile, List<File> extraDexFiles) throws Exception {
        // With an empty list nothing is installed and no reflection is attempted.
        boolean empty = extraDexFiles.isEmpty();
        try {
            if (!empty) {
                if (Build.VERSION.SDK_INT >= 23) {
                    // baseDexFile is passed to the installers as their optimized directory.
                    Api23Installer.install(loader, extraDexFiles, baseDexFile);
                } else if (Build.VERSION.SDK_INT >= 19) {
                    Api19Installer.install(loader, extraDexFiles, baseDexFile);
                } else if (Build.VERSION.SDK_INT >= 14) {  
                    Api14Installer.install(loader, extraDexFiles, baseDexFile);  
                } else {  
                    LegacyInstaller.installLegacy(loader, extraDexFiles);  
                }  
            }
        } catch (Exception e) {
            // below API 19 retry with the other installer before giving up
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 19 up there is no fallback, so the first failure is wrapped and
                // rethrown.
                throw new Exception(e);
            }
            if (Build.VERSION.SDK_INT >= 19) {
                throw new Exception(e);
            }
            // On 14 to 18 the path-string layout is tried. If it also fails, the original
            // exception is rethrown, not the retry's.
            if (Build.VERSION.SDK_INT >= 14) {
                try {
                    LegacyInstaller.installLegacy(loader, extraDexFiles);
                } catch (Exception e1) {
                    throw new Exception(e);
                }
            } else {
                // Below 14 the Api14 layout is tried as the fallback.
                try {
                    Api14Installer.install(loader, extraDexFiles, baseDexFile);
                } catch (Exception e1) {
                    throw new Exception(e);
                }
            }
        }
    }  

    /** 
     * Installer for platform versions 19 to 22. 
     */  
    private static class Api19Installer {  
    	@SuppressWarnings({ "unchecked", "rawtypes" })
		private static void install(ClassLoader loader, List<File> additionalClassPathEntries,  
    			 File optimizedDirectory) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
    			 // The three-argument makeDexElements is tried first, then the overload that also
    			 // takes the loader.
    			 Field pathListField = findField(loader, "pathList");
    			 Object dexPathList = pathListField.get(loader);
    			 ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
    			 
    			 try {
    			 Object[] els = makeDexElements(dexPathList,  
    			 new ArrayList<File>(additionalClassPathEntries), optimizedDirectory,  
    			 suppressedExceptions);
    			 appendArray(dexPathList, "dexElements", els);
    			 } catch (Exception e) {
    			 e.printStackTrace();
    			 // suppressedExceptions may still hold entries from the first attempt, and they
    			 // carry over.
    			 Object[] els = makeDexElementsWithLoader(dexPathList, new ArrayList<File>(additionalClassPathEntries),  
    			 optimizedDirectory, suppressedExceptions, loader);
    			 appendArray(dexPathList, "dexElements", els);
    			 }  
    			 
    			 // Per-file IO errors collected by makeDexElements do not fail the install. They
    			 // are logged and merged into the loader.
    			 addSuppressedExceptions(loader, suppressedExceptions);
    	} 
        
        protected static void addSuppressedExceptions(ClassLoader loader, ArrayList<IOException> suppressedExceptions)
                throws NoSuchFieldException, IllegalAccessException {
            if (suppressedExceptions.size() > 0) {
	            for (IOException e : suppressedExceptions) {
	                Log.w("MultiDex", "Exception in makeDexElement", e);
	            }
	            
	            try {
		            Field suppressedExceptionsField = findField(loader, "dexElementsSuppressedExceptions");
		            IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(loader);
		
		            if (dexElementsSuppressedExceptions == null) {
		            	dexElementsSuppressedExceptions = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
		            } else {
                        // New exceptions go before the existing ones. For example, 2 new and 3
                        // existing give 5, with the new ones at 0 and 1.
                        IOException[] combined = new IOException[suppressedExceptions.size() +  
                        dexElementsSuppressedExceptions.length];  
                        suppressedExceptions.toArray(combined);  
                        System.arraycopy(dexElementsSuppressedExceptions, 0, combined,  
                        suppressedExceptions.size(), dexElementsSuppressedExceptions.length);  
                        dexElementsSuppressedExceptions = combined;
		            }
		            suppressedExceptionsField.set(loader, dexElementsSuppressedExceptions);
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
            }
        }
    	
		private static Object[] makeDexElements(Object pathList, ArrayList<File> files, File optimizedDirectory,
				ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        	Method makeDexElements = findMethod(pathList, "makeDexElements", ArrayList.class, File.class,
                    ArrayList.class);
        	return (Object[]) makeDexElements.invoke(pathList, files, optimizedDirectory, suppressedExceptions);
    	}

		private static Object[] makeDexElementsWithLoader(Object pathList, ArrayList<File> files, File optimizedDirectory,
    			ArrayList<IOException> suppressedExceptions, ClassLoader loader) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        	Method makeDexElements = findMethod(pathList, "makeDexElements", ArrayList.class, File.class,
                    ArrayList.class, ClassLoader.class);
        	return (Object[]) makeDexElements.invoke(pathList, files, optimizedDirectory, suppressedExceptions, loader);
    	}
    }  
    /** 
     * Installer for platform versions 14 to 18. 
     */  
    private static final class Api14Installer {  
    	@SuppressWarnings({ "unchecked", "rawtypes" })
    	static private void install(ClassLoader loader, List<File> additionalClassPathEntries,  
    		 File optimizedDirectory) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
    		 Field pathListField = findField(loader, "pathList");
    		 Object dexPathList = pathListField.get(loader);
    		 
    		 Object[] els = makeDexElements(dexPathList,  
    		 new ArrayList<File>(additionalClassPathEntries), optimizedDirectory);
    		 appendArray(dexPathList, "dexElements", els);
    	}
    	
		static private Object[] makeDexElements(Object dexPathList, ArrayList<File> arrayList, File optimizedDirectory) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        	Method makeDexElements = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class);
        	return (Object[]) makeDexElements.invoke(dexPathList, arrayList, optimizedDirectory);
		}
    }  
    /** 
     * Installer for platform versions below 14. 
     */  
    private static final class LegacyInstaller {
        @SuppressWarnings("unchecked")
		static private void installLegacy(ClassLoader loader, List<File> additionalClassPathEntries) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, IOException, Exception {
        	// This loader layout keeps a ':'-separated path string plus the arrays mPaths, mFiles,
        	// mZips and mDexs, which must stay index-aligned.
        	int neededLength = additionalClassPathEntries.size();
        	Field pathField = findField(loader, "path");
        	StringBuilder path = new StringBuilder((String) pathField.get(loader));
        	String[] extraPaths = new String[neededLength];
        	File[] extraFiles = new File[neededLength];
        	ZipFile[] extraZips = new ZipFile[neededLength];
        	DexFile[] extraDexs = new DexFile[neededLength];
        	
	        for (ListIterator<File> iterator = additionalClassPathEntries.listIterator(); iterator.hasNext();) {
	        	File additionalEntry = iterator.next();
	        	String entryPath = additionalEntry.getAbsolutePath();
	        	path.append(':').append(entryPath);
	        	// After next(), previousIndex() is the index of the entry just returned, which
	        	// keeps the four arrays aligned with the input list.
	        	int newEntryIndex = iterator.previousIndex();
	        	extraPaths[newEntryIndex] = entryPath;
	        	extraFiles[newEntryIndex] = additionalEntry;

	        	// If opening a zip or loading a dex throws, the loop exits before any loader field
	        	// has been changed.
	        	extraZips[newEntryIndex] = new ZipFile(additionalEntry);
	        	// The optimized output is written next to the input as the entry path plus ".dex".
	        	extraDexs[newEntryIndex] = DexFile.loadDex(entryPath, entryPath + ".dex", 0);
	        }
	
	        // The fields are updated in order. If a later append throws, the earlier fields stay
	        // changed.
	        pathField.set(loader, path.toString());
	        appendArray(loader, "mPaths", extraPaths);
	        appendArray(loader, "mFiles", extraFiles);
	        appendArray(loader, "mZips", extraZips);
	        try {
	        	// If the loader has no mDexs field, the dex files are appended to mLexs instead.
	        	appendArray(loader, "mDexs", extraDexs);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        	// wrap each DexFile in a LexFile carrying the same cookie
	        	Object[] mLexs = new Object[extraDexs.length];
	    		for (int i = 0; i < extraDexs.length; i++) {
	    			Object lexFile = null;
	    			try {
						Class<?> lexFileClazz = Class.forName("dalvik.system.LexFile");
						Class<?>[] args = new Class[] { String.class, int.class };  
						Constructor<?> localConstructor = lexFileClazz.getDeclaredConstructor(args);  
						localConstructor.setAccessible(true);  
						lexFile = localConstructor.newInstance(getFieldValue(extraDexs[i], "mFileName"), 1);
						Log.d("DexClassLoader", "获取lexFile 实例成功");
			    		setFieldValue(lexFile, "mCookie", getFieldValue(extraDexs[i], "mCookie")); 
					} catch (Exception ex) {
						ex.printStackTrace();
					}  
					// A LexFile that cannot be built leaves a null slot, so indexes still match
					// the other arrays.
					if (lexFile != null) {
						mLexs[i] = lexFile;
					}
				}
	        	appendArray(loader, "mLexs", mLexs); 
	        }
        }
    } 
    
	private static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
	                throws NoSuchMethodException {
		// Walks from the runtime class up through its superclasses. The most derived declaration
		// wins.
		for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
	            try {
	                Method method = clazz.getDeclaredMethod(name, parameterTypes);
	
	                if (!method.isAccessible()) {
	                    method.setAccessible(true);
	                }
	
	                return method;
	            } catch (NoSuchMethodException e) {
	                // ignore and search next
	            }
	        }
	
	        throw new NoSuchMethodException("Method "
	                + name
	                + " with parameters "
	                + Arrays.asList(parameterTypes)
	                + " not found in " + instance.getClass());
    }

	private static Field findField(Object instance, String name) throws NoSuchFieldException{
		// Same superclass walk as findMethod. Only a field missing from the whole chain throws.
		for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
            	Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                	field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
                // ignore and search next
            }
		}
		
		throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
	}
    /**
     * Errors from set are only printed. Only a missing field propagates to the caller.
     */
    protected static void setFieldValue(Object obj,String fieldname,Object fieldvalue) throws Exception
	 {
	 	Field field = findField(obj,fieldname);
	 	field.setAccessible(true);
	 	try {
			field.set(obj,fieldvalue);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	 } 
    
	 /**
	  * Returns null if the read fails, which cannot be told apart from a field that holds null.
	  */
	 protected static Object getFieldValue(Object obj,String fieldname) throws Exception
	 {
	 	Field field = findField(obj,fieldname);
	 	field.setAccessible(true);
	 	Object value = null;
		try {
			value = field.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	 	return value;
	 }
	 
    
    /** 
     * Installer for platform versions 23+. 
     */  
    private static final class Api23Installer extends Api19Installer {
    	/**
    	 * Uses makePathElements with List parameters and has no fallback overload. Suppressed
    	 * exceptions are handled as in Api19Installer.
    	 */
    	private static void install(ClassLoader loader, List<File> additionalClassPathEntries,  
   			 File optimizedDirectory) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, InvocationTargetException, NoSuchMethodException {
   			 Field pathListField = findField(loader, "pathList");
   			 Object dexPathList = pathListField.get(loader);
   			 ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
   			 
   			 Object[] els = makePathElements(dexPathList,  
   			 new ArrayList<File>(additionalClassPathEntries), optimizedDirectory,  
   			 suppressedExceptions);
   			 
   			appendArray(dexPathList, "dexElements", els);
   			Api19Installer.addSuppressedExceptions(loader, suppressedExceptions);
   		}
    	
   	 	private static Object[] makePathElements(Object pathList, ArrayList<File> files, File optimizedDirectory,
   			ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
	   		Method makePathElements = findMethod(pathList, "makePathElements", List.class, File.class,
	                   List.class);
	   		return (Object[]) makePathElements.invoke(pathList, files, optimizedDirectory, suppressedExceptions);
   		}
    }
}
