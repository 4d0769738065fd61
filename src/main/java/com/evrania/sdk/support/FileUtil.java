/*
 * Reads and writes whole files as bytes or UTF-8 strings, optionally passing the bytes through
 * CryptoManager's byte encryption. readBytes, readString, writeBytes and deleteFile check that
 * external storage is mounted and otherwise return null or false. The string and encrypted
 * variants go through those byte methods. Failures are printed and turned into null or false
 * rather than thrown.
 */
package com.evrania.sdk.support;

import android.os.Environment;

import com.evrania.sdk.crypto.CryptoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 文件操作工具类
 */
public class FileUtil {
	
	/**
	 * 读取加密文件内容，文件内容保存时以byte[]形式被加密
	 * 
	 * @param fullPath
	 *            文件全路径
	 * @return 读取的数据
	 */
	public static String readEncryptedString(String fullPath) {
		// The whole file is decrypted as one block. A missing or empty file, or a decryption
		// yielding nothing, gives null.
		String data = null;
		byte[] fileData = FileUtil.readBytes(fullPath);
		if (fileData != null && fileData.length > 0) {
			byte[] decrypted = CryptoManager.getInstance().decryptBytes(fileData, 0, fileData.length);
			if (decrypted != null && decrypted.length > 0) {
				try {
					data = new String(decrypted, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
	/**
     * 保存加密文件内容，保存前已进行了byte[]形式的加密
     * 
     * @param data
     *            字符串数据
     * @param fullPath
     *            文件全路径
     * @return 是否成功保存文件
     */
    public static boolean writeEncrypted(String data, String fullPath) {
        // Encodes to UTF-8, encrypts the bytes and writes them only if encryption produced a
        // non-empty array. Empty data or an empty path returns false.
        boolean result = false;
        if (!(StringUtils.isEmpty(data) || StringUtils.isEmpty(fullPath))) {
            try {
                byte[] byts = data.getBytes("utf-8");
                byte[] encrypted = CryptoManager.getInstance().encryptBytes(byts);
                if (encrypted != null && encrypted.length > 0) {
                    result = writeBytes(encrypted, fullPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	/**
	 * 读取文件中的字符串
	 * 
	 * @param fullPath
	 *            文件全路径
	 * @return 文件中的数据
	 */
	public static String readString(String fullPath) {
		String data = null;
		// Returns null when storage is not mounted, the path is empty, or the file is missing or
		// empty. Otherwise the whole file is decoded as UTF-8.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !StringUtils.isEmpty(fullPath)) {
			byte[] byts = FileUtil.readBytes(fullPath);
			if (byts != null && byts.length > 0) {
				try {
					data = new String(byts, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}
	
	/**
     * 把文件的数据读取出来放到byts数组中，可以用来实现文件的备份
     * 
     * @param fullSourcePath
     *            源文件全路径
     * @return 字节数组
     */
    public static byte[] readBytes(String fullSourcePath) {
        // Copies the file into memory in 2048-byte chunks until read returns -1. A 5000-byte file
        // takes reads of 2048, 2048 and 904 bytes. Any read failure yields null after closing the
        // streams.
        byte[] data = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(fullSourcePath);
            if (file.exists()) {
                byte[] bts;
                FileInputStream fis = null;
                ByteArrayOutputStream baos = null;
                try {
                    bts = new byte[2048];
                    baos = new ByteArrayOutputStream();
                    fis = new FileInputStream(file);
                    int num;
                    while ((num = fis.read(bts, 0, bts.length)) != -1) {
                        baos.write(bts, 0, num);
                    }
                    baos.flush();
                    data = baos.toByteArray();
                    fis.close();
                    baos.close();
                } catch (Exception e) {
                    data = null;
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

	/**
	 * 将字符串写入文件
	 * 
	 * @param data
	 *            字符串数据
	 * @param fullPath
	 *            文件全路径
	 * @return 是否成功保存文件
	 */
	public static boolean writeString(String data, String fullPath) {
		// Empty data or an empty path returns false. Otherwise the string is written as its UTF-8
		// bytes.
		boolean result = false;
		if (!(StringUtils.isEmpty(data) || StringUtils.isEmpty(fullPath))) {
			try {
				byte[] byts = data.getBytes("utf-8");
				result = writeBytes(byts, fullPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 把字节数组的数据写入文件
	 * 
	 * @param bts
	 *            字节数据
	 * @param fullPath
	 *            文件全路径
	 * @return 是否成功保存文件
	 */
	public static boolean writeBytes(byte[] bts, String fullPath) {
		// Requires a non-empty path and at least one byte. Missing parent directories are created.
		// An existing file is deleted and recreated, so the new bytes replace its contents
		// entirely.
		boolean result = false;
		if (!(StringUtils.isEmpty(fullPath) || bts == null || bts.length <= 0)) {
			File file = null;
			FileOutputStream fos = null;
			try {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					file = new File(fullPath);
					File parentDir = file.getParentFile();
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();

					fos = new FileOutputStream(file);
					fos.write(bts);
					fos.flush();
					fos.close();

					result = true;
				}
			} catch (Exception e) {
				// On failure the file at the path is deleted, so a false result after the file was
				// created leaves nothing there.
				e.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		}
		return result;
	}

	/**
	 * 删除指定文件
	 * 
	 * @param fullPath
	 *            文件全路径
	 * @return 是否成功删除文件
	 */
	public static boolean deleteFile(String fullPath) {
		// Returns true only when the file existed and File.delete succeeded. A missing file or
		// unmounted storage gives false.
		boolean result = false;
		if (!StringUtils.isEmpty(fullPath)) {
			try {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					File file = new File(fullPath);
					if (file.exists()) {
						result = file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
