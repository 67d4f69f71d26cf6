/*
 * Static RSA and Base64 helpers: generating 2048-bit key pairs, writing and reading key files,
 * building keys from decimal modulus and exponent strings, chunked encryption and decryption,
 * Base64 conversion, and a small file-writing helper. A typical path is generateKeyPair, then
 * saveKeysByBytes, then loadKey, then rsaEncode or rsaDecode with the loaded key. The String
 * variants go through ISO-8859-1 on the way in. Most methods print exceptions and return null
 * instead of throwing, so callers must check results. There is no instance state; the constants
 * are shared by every caller.
 */
package com.rentedex.v3x.product;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

import javax.crypto.Cipher;


/**
 * 加解密工具类
 */
class EducationTools {

	/**
	 * Decimal modulus string in the form getPublicKey expects as moduleStr.
	 */
	static final String moudle = "16725141134788252400129844933152475351602031204838854918037739771961149068170130528125476878741101388990853857407311650996678530427158981750252183929414890086527750867762631567312719453602280796057841389009022584226606812073146671368740750353395328268712701088090672790088896395516348361667034459224824653049871980263113853063889179116443457918320279058393704394706327337326556601636417594312459223487600480898217030873764344190793242543104794793359788268633950576341276307161862602250934169262558635018019106762625813208615199348936407190544787675041709280733745597389835887162532445247408815624364889228909875823923";
	
	
	/**
	 * Decimal public exponent, meant to pair with moudle in getPublicKey.
	 */
	static final String publicKey = "65537";
    /**
     * Display name of the JVM default charset, fixed when the class loads.
     */
    static final String defaultCharset = Charset.defaultCharset().displayName();
    /**
     * ISO-8859-1 maps byte values 0–255 one-to-one onto chars 0–255, so bytes turned into a String
     * this way come back unchanged.
     */
    static final String charset = "ISO-8859-1";
    private static final String c_sKeyType = "RSA";	//加密算法类型

    /**
     * Slice length in bytes for rsaEncode and rsaDecode.
     */
    private static final int BLOCK_SIZE = 10000;
	
	/**
	 * 生成密钥对（公钥和私钥）
	 * @return 返回密钥对
	 */
	public static KeyPair generateKeyPair() {
		// Stays null, and null is returned, when no RSA implementation is available.
		KeyPair keyPair = null;
		String KEY_TYPE = "RSA";
		//指定RSA密钥的模长
		int KEY_SIZE = 2048;
		try {
			KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_TYPE);
			keyPairGen.initialize(KEY_SIZE, new SecureRandom());
			keyPair = keyPairGen.genKeyPair();
		} catch (NoSuchAlgorithmException nsae) {
			System.out.println("没有找到加密算法类型!");
			nsae.printStackTrace();
		}
		return keyPair;
	}
	
	/**
	 * 将密钥对保存到相应的文件中
	 * @param kp 密钥对
	 * @param filePath文件地址（注意只包含路径，文件名无后缀）
	 */
	public static void saveKeysByParam(KeyPair kp, String filePath) {
        // Writes both keys as text, "Modulus=<decimal>" then "publicKey=" or "privateKey=" with a
        // decimal exponent, using the platform default charset.
        RSAPublicKey puk = (RSAPublicKey) kp.getPublic();
        RSAPrivateKey prk = (RSAPrivateKey) kp.getPrivate();
        BigInteger pubModulus = puk.getModulus();
        BigInteger pubExponent = puk.getPublicExponent();
        BigInteger priModulus = prk.getModulus();
        BigInteger priExponent = prk.getPrivateExponent();
        byte[] pubBytes = ("Modulus=" + pubModulus + "\n" + "publicKey=" + pubExponent).getBytes();
        byte[] priBytes = ("Modulus=" + priModulus + "\n" + "privateKey=" + priExponent).getBytes();
        // filePath is a plain prefix: "/keys/a" gives "/keys/aRSAPublic.key", so a directory needs
        // a trailing separator.
        saveFile(pubBytes, filePath + "RSAPublic.key");
        saveFile(priBytes, filePath + "RSAPrivate.key");
	}
	
	/**
	 * 将密钥对保存到文件中
	 * @param kp 密钥对
	 * @param filePath 文件地址
	 */
	public static void saveKeysByBytes(KeyPair kp, String filePath) {
        RSAPublicKey puk = (RSAPublicKey) kp.getPublic();
        RSAPrivateKey prk = (RSAPrivateKey) kp.getPrivate();
        BigInteger pubModulus = puk.getModulus();
        BigInteger pubExponent = puk.getPublicExponent();
        BigInteger priModulus = prk.getModulus();
        BigInteger priExponent = prk.getPrivateExponent();
        // getEncoded returns X.509 SubjectPublicKeyInfo bytes for the public key and PKCS#8 bytes
        // for the private key, the two formats loadKey parses.
        byte[] pubBytes = puk.getEncoded();
        byte[] priBytes = prk.getEncoded();
        saveFile(pubBytes, filePath + "RSAPublic.key");
        saveFile(priBytes, filePath + "RSAPrivate.key");
	}
	
	/**
	 * 加载公钥或者私钥(加载文件地址由程序员自己设定！)
	 * @param type 公钥为：publicKey 私钥为：privateKey
	 * @param file 公钥为：D:/CoolKey/RSAPublic.key 私钥为：D:/CoolKey/RSAPrivate.key
	 * @return
	 */
	public static Key loadKey(String type, String file) {
        // Parses key bytes in the saveKeysByBytes format; only the exact strings publicKey and
        // privateKey select a branch, and any other type returns null.
        Key key = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(c_sKeyType);

            byte[] fileByte = null;
            if (type.equals("publicKey")) {
                fileByte = loadFile("D:/RSAPublic.key");
                X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(fileByte);
                RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(pubKeySpec);
                key = pubKey;
            } else if (type.equals("privateKey")) {
                fileByte = loadFile("D:/RSAPrivate.key");
                PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(fileByte);
                RSAPrivateKey priKey = (RSAPrivateKey) keyFactory.generatePrivate(priPKCS8);
                key = priKey;
            }
        } catch (NoSuchAlgorithmException nsae) {
            System.out.println("没有找到加密算法类型!");
            nsae.printStackTrace();
        } catch (InvalidKeySpecException ikse) {
            System.out.println("创建KEY失败！");
            ikse.printStackTrace();
        }
        // Null also when the algorithm is missing or the bytes do not parse as a key.
        return key;
    }
	
	//利用模数和公钥生成公钥
	public static Key getPublicKey(String publickeyStr, String moduleStr) {
        PublicKey key = null;
        try {
            // Both inputs are decimal strings; a malformed number throws here, is printed, and
            // null is returned.
            BigInteger moduel = new BigInteger(moduleStr);
            BigInteger publickey = new BigInteger(publickeyStr);

            KeyFactory keyFac = KeyFactory.getInstance(c_sKeyType);
            key = (RSAPublicKey) keyFac.generatePublic(new RSAPublicKeySpec(moduel, publickey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
	//利用模数和私钥生成秘钥
	public static Key getPrivateKey(String privatekeyStr, String moduleStr) {
        PrivateKey key = null;
        try {
            BigInteger moduel = new BigInteger(moduleStr);
            BigInteger privatekey = new BigInteger(privatekeyStr);

            KeyFactory keyFac = KeyFactory.getInstance(c_sKeyType);
            key = (RSAPrivateKey) keyFac.generatePrivate(new RSAPrivateKeySpec(moduel, privatekey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
	
	/**
	 * 加密方法
	 * @param key 密钥
	 * @param data 原文
	 * @return 返回密文
	 */
	public static String rsaEncode(Key key, String data) {
		byte[] b = null;
		try {
			// ISO-8859-1 maps each char up to U+00FF to one byte; chars outside that range become
			// '?'.
			b = rsaEncode(key,data.getBytes(charset));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The ciphertext bytes are turned into text with the platform default charset.
		String returnStr = new String(b);
		return returnStr;
	}
	
	/**
	 * 加密方法
	 * @param key 密钥
	 * @param data 原文
	 * @return 返回密文
	 */
	public static byte[] rsaEncode(Key key, byte[] data) {
	    byte[] returnStr = null;
	    
	    // The input length is only a starting capacity; the buffer grows as needed.
	    ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		try {
			Cipher cipher = Cipher.getInstance(c_sKeyType);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			
			int blocksize = BLOCK_SIZE;
			int position = 0;
			int length = data.length;
			boolean more = true;
			// Writes full BLOCK_SIZE slices: for 25000 bytes, slices start at 0 and 10000, leaving
			// position at 20000.
			while (more) {
			    if (position + blocksize <= length) {
			        out.write(cipher.doFinal(data, position, blocksize));
			        position = position + blocksize;
			    }
			    else {
			        more = false;
			    }
			}
			// lastly, take care of the remaining bytes which are less than blocksize...
			if (position < length) {
			    out.write(cipher.doFinal(data, position, length - position));
			}
			
			returnStr = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Null when the cipher cannot be created or initialised, or a slice fails.
		return returnStr;
	}
	
	/**
	 * 解密方法
	 * @param key 密钥
	 * @param data 密文
	 * @return 返回明文
	 */
	public static byte[] rsaDecode(Key key, byte[] data) {
	    byte[] returnStr = null;
	    
		// Same slicing as rsaEncode: full BLOCK_SIZE slices first, then the shorter tail, each
		// passed to doFinal separately.
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		try {
			Cipher cipher = Cipher.getInstance(c_sKeyType);
			cipher.init(Cipher.DECRYPT_MODE, key);
			
			int blocksize = BLOCK_SIZE;
			int position = 0;
			int length = data.length;
			boolean more = true;
			while (more) {
			    if (position + blocksize <= length) {
			        out.write(cipher.doFinal(data, position, blocksize));
			        position = position + blocksize;
			    }
			    else {
			        more = false;
			    }
			}
			// lastly, take care of the remaining bytes which are less than blocksize...
			if (position < length) {
			    out.write(cipher.doFinal(data, position, length - position));
			}
			
			returnStr = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Null on any failure; an empty array for empty input.
		return returnStr;
	}
	
	/**
	 * 解密方法
	 * @param key 密钥
	 * @param data 密文
	 * @return 返回明文
	 */	
	public static String rsaDecode(Key key, String data) {
		byte[] b = null;
		try {
			// Turns the text back into bytes one byte per char with ISO-8859-1.
			b = rsaDecode(key,data.getBytes(charset));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String returnStr = new String(b);
		return returnStr;
	}

	/**
	 * 将秘钥保存到指定文件里
	 * @param key 秘钥
	 * @param file 文件地址
	 */
	public static void saveFile(byte[] key, String file) {
        try {
            // Creates or overwrites the file and writes the bytes as they are; an IOException is
            // printed and not rethrown.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            out.write(key);
            out.close();
            System.out.println("生成KEY文件成功:" + file + "！");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 从指定文件里读取秘钥
	 * @param file 文件地址
	 * @return 返回秘钥
	 */
	public static byte[] loadFile(String file) {
		byte[] key = null;
		
		try {
			FileInputStream in = new FileInputStream(file);
			// Sizes the buffer from available() and fills it with one read call.
			key = new byte[in.available()];
			in.read(key);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		// Null when the file cannot be opened or read.
		return key;
	}
	
	
	/**
	 * base64加密
	 * @param str：需要加密的字符串
	 * @return 返回字符串
	 */
	
	public static String base64Encode(String str) {
		if (str == null) {
			return null;
		} else {
			try {
				// The MIME encoder breaks its output into lines of at most 76 characters, joined
				// by CRLF.
				str = java.util.Base64.getMimeEncoder().encodeToString(str.getBytes(charset));
			}
			catch (Exception ex) {
			}
		}

		// If encoding fails, the input string is returned unchanged.
		return str;
	}
	
	public static String base64Encode(byte[] b) {
		if (b == null) {
			return null;
		} else {
			return java.util.Base64.getMimeEncoder().encodeToString(b);
		}
	}
	
	public static byte[] base64Decode1(String str) {
		if (str == null) {
			return null;
		} else {
			// The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
			// so it accepts base64Encode output.
			java.util.Base64.Decoder decoder = java.util.Base64.getMimeDecoder();

			try {
				byte[] b = decoder.decode(str);
				return b;
			}
			catch (Exception ex) {
				// Malformed input, such as bad padding, yields null rather than an exception.
				return null;
			}
		}
	}
	
	/**
	 * base64解密
	 * @param str：需要解密的字符串
	 * @return 返回字符串
	 */
	public static String base64Decode(String str) {
		String s = null;
		byte[] b = base64Decode1(str);
		try {
			// When b is null the constructor throws, the exception is swallowed, and null is
			// returned.
			s = new String(b, charset);
		}
		catch (Exception ex) {
		}

		return s;
	}
	
	/**
	 * 打印支持的字符集
	 * @param str 需要验证的字符串
	 */
	public static void printCharset(String str){
		System.out.println(str.getBytes().toString());
		// Walks every charset the JVM supports, sorted by canonical name, printing those that pass
		// the equality test.
		SortedMap<String, Charset>  all = Charset.availableCharsets();
		  Iterator<Map.Entry<String, Charset>> iter = all.entrySet().iterator();
		  while (iter.hasNext()) {
		   Map.Entry<String, Charset> me = iter.next();
		   try {
			    // Charsets that cannot encode are skipped silently.
			    String ts = str.getBytes(me.getKey()).toString();
				if(str.equals(ts)){
					   System.out.println(me.getKey() + ":" + me.getValue());
				}
		   }  catch (Exception e) {
		   }
		   
		} 
	}
	
	/**
	 * 将内容写到文件中
	 * @param fullPath 文件路径
	 * @param content 要写入文件中的内容
	 * @param add 是否追加
	 */
	public static void writeFile(String fullPath,String content,boolean add){
		PrintWriter pw = null;
		try {
			File f = new File(fullPath);
			// Creates the missing parent directories and an empty file first; failures here are
			// only printed, and opening the stream is still attempted.
			if (!f.exists()) {
				try {
					new File(f.getParent()).mkdirs();
					new File(fullPath).createNewFile();
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			// add true appends and false truncates; auto-flush is on, and println adds the
			// platform line separator.
			pw = new PrintWriter(new FileOutputStream( fullPath,add), true);
			pw.println(content);
		} catch (Exception ex) {
			// Any failure to open or write surfaces to the caller as an unchecked exception.
			throw new RuntimeException(ex);
		} finally {
			if (pw != null) {
				pw.close();
			}
		}		
	}
}
