/*
 * Checks the integrity of product files under a web application root by comparing each listed
 * resource with RSA-signed data stored in the product jar, and reads a flag resource to report a
 * mode. init walks the fixed checklist from readCheckList in insertion order. For each entry it
 * loads a key/<name>.key blob from WEB-INF/lib/v3x-product.jar and decrypts it with the built-in
 * public key. It then loads the matching resource through readResource and compares the two with
 * compareByteArray. The key numbers are static fields shared by every instance.
 */
package com.rentedex.v3x.product;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * @TODO : 对产品信息文件进行完整性效验
 */
public final class DecryptUtils {
	/**
	 * Algorithm name for both the KeyFactory and the Cipher lookups; since no mode or padding is
	 * named, the provider chooses its defaults.
	 */
	private static final String KeyAlgorithm = "RSA";

	/**
	 * Together with modulus, forms the one RSA public key that both decrypt and encryptWithPubKey
	 * use.
	 */
	private static BigInteger publicExponent = new BigInteger("65537");

	private static BigInteger modulus = new BigInteger("17838460813489461297727802368766653071383078368535984789713711505577484015559895121224524619175242601642658972058773276835400506877308431987534614632658374380208474358322585022985276390699442818535083549620313385363017936581856719529976163062627065956757049487880174771232553591624291318431812265776612654034461659309792424904326115824582002577358356530990482592991122452488171812607694246849117699150744703899706926445685925402163660642267172773976661980878750078693820397048210381579638324464568664488900780612464455786530510305654221188798736167125290344457864079367198056541175695649039742955668968272251640638239");


	/**
	 * @TODO : 对产品信息文件进行完整性效验
	 * @param aRootPath
	 * @return 错误码
	 * 0 : 合法
	 * 其他 : 校验失败的核对清单项序号（从1开始）
	 */
	public int init(String aRootPath) {
		// The signature blobs always come from this jar, whichever resource is being checked.
		String path = aRootPath + File.separator + "WEB-INF" + File.separator + "lib"
				+ File.separator + "v3x-product.jar";//产品信息文件路径
		// Insertion order decides which number a failing entry returns, so reordering the
		// checklist changes the error codes.
		Map<String, String> checkLists = readCheckList();
		// One-based position of the entry being checked; it becomes the return value on the first
		// mismatch.
		int x = 1;
		for (String key : checkLists.keySet()) {
			// A missing .key entry yields null here, and decrypt then throws a RuntimeException
			// instead of reporting a mismatch.
			byte[] signData = readResourceFromJar(path, "key/" + key.toString() + ".key");
			byte[] decryptData = decrypt(signData);
			// May be null when the file or jar entry cannot be read; compareByteArray then returns
			// false, because decrypt never returns null.
			byte[] originalData = readResource(aRootPath, checkLists.get(key));
			if (!compareByteArray(decryptData, originalData)) {
				// For example, if the NL and QS entries pass but P fails, x is 3 and 3 is
				// returned; later entries are not checked.
				return x;
			} else {
				x++;
			}
		}
		return 0;
	}
	
	/**
	 * @TODO : 判断是否NC模式
	 * @param aRootPath
	 * @return 错误码
	 *  0 : 非NC
	 *  1 : NC
	 */
	public int n(String aRootPath) {
		// Resource spec in readResource form: the entry after the colon is read from
		// WEB-INF/lib/xlock.jar.
		byte[] data = readResource(aRootPath, "xlock.jar:org/hibernet/utils/resource/N.properties");
		if (data != null) {
			// The decrypted bytes are read with the platform default charset, and any occurrence
			// of NC anywhere in them gives 1.
			data = decrypt(data);
			if (!new String(data).contains("NC")) {
				return 0;
			} else {
				return 1;
			}
		} else {
			// A missing or unreadable flag resource counts as non-NC.
			return 0;
		}
	}

	/**
	 * @TODO : 比较签名数据与资源数据是否一致
	 * @param aSrc 签名数据
	 * @param aDes 从资源中取出的数据
	 * @return 是否一致
	 */
	private boolean compareByteArray(byte[] aSrc, byte[] aDes) {
		// Two nulls count as equal.
		if(aSrc == null && aDes == null){
			return true;
		}
		else if(aSrc != null && aDes != null){
			// A signature longer than the resource can never match.
			if(aSrc.length > aDes.length){
				return false;
			} else {
				// Only the first aSrc.length bytes are compared, so extra trailing bytes in aDes
				// still match: aSrc {1,2} against aDes {1,2,9} returns true.
				for(int i=0;i < aSrc.length;i ++){
					if(aSrc[i] != aDes[i]){
						return false;
					}
				}
				return true;
			}
		}
		else{
			// Exactly one side is null.
			return false;
		}
	}

	/**
	 * Decrypts with the built-in public key, slicing the input into cipher-block-sized pieces and
	 * concatenating each piece's output; any failure, including null input, is rethrown unchecked.
	 */
	private byte[] decrypt(byte[] data) {
		KeyFactory keyFac = null;
		try {
			// A fresh BouncyCastleProvider instance is passed in directly, so the provider does
			// not need to be registered globally.
			keyFac = KeyFactory.getInstance(KeyAlgorithm, new BouncyCastleProvider());
			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
			RSAPublicKey publicKey = (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
			Cipher cipher = Cipher.getInstance(KeyAlgorithm, new BouncyCastleProvider());
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			// Slice size for the loop below, taken from the initialised cipher.
			int blockSize = cipher.getBlockSize();

			ByteArrayOutputStream bout = new ByteArrayOutputStream(64);
			int j = 0;

			// With a block size of 256 and 512 input bytes, j runs 0 and 1, decrypting bytes 0–255
			// and then 256–511.
			while (data.length - j * blockSize > 0) {
				bout.write(cipher.doFinal(data, j * blockSize, blockSize));
				j++;
			}

			return bout.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	
	/**
	 * Encrypts with the same public key through the default provider in one doFinal call, so the
	 * whole input must fit in a single RSA operation; failures are rethrown unchecked.
	 */
	public byte[] encryptWithPubKey(byte[] data){
		KeyFactory keyFac = null;
		try {
			keyFac = KeyFactory.getInstance(KeyAlgorithm );
			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
			RSAPublicKey publicKey = (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
			Cipher cipher = Cipher.getInstance(KeyAlgorithm);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);			
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @TODO : 读取核对清单
	 * @return map的key为签名文件的命名空间，value为需要被签名的文件的路径
	 */
	private Map<String, String> readCheckList() {
		// Each key names a signature file under key/ in the product jar; each value is a resource
		// spec in the jar:entry form that readResource parses.
		Map<String, String> checkLists = new LinkedHashMap<String, String>();
		checkLists.put("NL", "v3x-product.jar:com/rentedex/v3x/product/nc-lic.properties");
		checkLists.put("QS", "v3x-product.jar:com/rentedex/v3x/product/util/QSEncoder.class");
		checkLists.put("P", "v3x-product.jar:com/rentedex/v3x/product/ProductInfo.class");
		checkLists.put("D", "v3x-product.jar:com/rentedex/v3x/product/DecryptUtils.class");
		checkLists.put("O", "v3x-product.jar:com/rentedex/v3x/product/OnlineUserVerifyImpl.class");
		checkLists.put("PX", "v3x-product.jar:ProductInformation.xml");
		checkLists.put("S", "v3x-product.jar:com/rentedex/v3x/common/SystemInitialized.class");
		checkLists.put("HJ", "xlock.jar:org/hibernet/utils/local/utils/ja_utils.class");
		checkLists.put("HS", "xlock.jar:org/hibernet/utils/local/utils/sp_utils.class");
		checkLists.put("HO", "xlock.jar:org/hibernet/utils/OutNa.class");
		return checkLists;
	}

	/**
	 * @TODO : 从资源文件中读取数据
	 * @param aRootPath
	 * @param className
	 * @return
	 */
	private byte[] readResource(String aRootPath, String className) {
		// For example, "xlock.jar:a/B.class" splits into the jar name and the entry path; a spec
		// without a colon gives a single element.
		String[] classNames = className.split(":");
		String fileName = "";
		// A spec whose first part names a jar is resolved under WEB-INF/lib: as the whole jar file
		// when no entry follows, otherwise as the named entry.
		if (classNames[0].endsWith(".jar")) {
			if (classNames.length == 1) {
				fileName = aRootPath + File.separator + "WEB-INF" + File.separator + "lib"
						+ File.separator + classNames[0];
				return readResourceOfFile(fileName);
			} else {
				fileName = aRootPath + File.separator + "WEB-INF" + File.separator + "lib"
						+ File.separator + classNames[0];
				return readResourceFromJar(fileName, classNames[1]);
			}
		} else {
			// Anything else is a path relative to WEB-INF/classes.
			fileName = aRootPath + File.separator + "WEB-INF" + File.separator + "classes"
					+ File.separator + classNames[0];
			return readResourceOfFile(fileName);
		}
	}

	/**
	 * Reads a whole file into memory; any failure prints the stack trace and returns null.
	 */
	private byte[] readResourceOfFile(String className) {
		InputStream in = null;
		ByteArrayOutputStream fout = new ByteArrayOutputStream(8192);
		try {
			in = new FileInputStream(className);
			BufferedInputStream fin = new BufferedInputStream(in, 8192);
			byte[] data = new byte[8192];
			int count = 0;
			// Runs until read returns -1; a zero-length read adds nothing and the loop continues.
			while (count >= 0) {
				count = fin.read(data);
				if (count > 0) {
					fout.write(data, 0, count);
				}
			}
			return fout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing the raw file stream releases the file handle; close errors are ignored.
			if (in != null)
				try {
					in.close();
				} catch (Exception e) {
				}
			if (fout != null)
				try {
					fout.close();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * @TODO : 从JAR文件中读取资源数据
	 * @param jarFileName
	 * @param aResourceName
	 * @return 字节数组
	 */
	private byte[] readResourceFromJar(String jarFileName, String aResourceName) {
		// Returns the entry's bytes, or null when the entry is absent or anything fails.
		try {
			ZipFile zipFile = new ZipFile(jarFileName);
			try {
				ZipEntry resourceEntry = zipFile.getEntry(aResourceName);
				if (resourceEntry == null) {
					// The outer finally still closes the zip on this early return.
					return null;
				}

				BufferedInputStream fin = new BufferedInputStream(zipFile.getInputStream(resourceEntry), 8192);
				ByteArrayOutputStream fout = new ByteArrayOutputStream(8192);
				try {
					byte[] data = new byte[8192];
					int count = 0;
					while (count >= 0) {
						count = fin.read(data);
						if (count > 0) {
							fout.write(data, 0, count);
						}
					}
					return fout.toByteArray();
				} finally {
					// Closing the buffered stream also closes the entry stream it wraps.
					fin.close();
					fout.close();
				}
			} finally {
				zipFile.close();
			}
		} catch (Exception ex) {
		}
		// Exceptions are swallowed, so callers cannot tell a missing jar from a missing entry or a
		// read error.
		return null;
	}
}
