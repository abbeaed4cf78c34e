package com.velritix.basic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BasicUtil {
  public static boolean isIdentifierChar(char c)
  {
	return (isDigit(c) || isLetter(c)) || c == '_';
  }

  public static boolean isDigit(char c)
  {
    return (c >= '0' && c <= '9');
  }

  public static boolean isLetter(char c)
  {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
  }

  public static boolean copyRawResource(Context context, int resourceId, String filename, boolean overwrite)
  {
	File			dstFile;
	Resources		resources;
	FileOutputStream outFileStream;
	InputStream		inputStream;
	byte			buffer[];
	int				bufLen;
	boolean			rc	=	false;

	do {
      // Copy the file from the raw resource to the given filename
      dstFile	=	new File(filename);
      if (!overwrite) {
		if (dstFile.exists()) break;
      }

      // Try to copy the file from the raw resource
      // to the APK filesystem
      try {
		resources		=	context.getResources();
		inputStream		=	resources.openRawResource(resourceId);
		outFileStream	=	new FileOutputStream(dstFile);
		buffer			=	new byte[inputStream.available()];
		while ((bufLen = inputStream.read(buffer)) > 0) {
		  outFileStream.write(buffer, 0, bufLen);
		}
		outFileStream.flush();
		outFileStream.getFD().sync();
		outFileStream.close();
		inputStream.close();

		rc	=	true;
      } catch (IOException e) {
		Log.e("Basic.Util", e.toString());
      }
    } while (false);

    return rc;
  }
}
