/* Stands for com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator (Universal
 * Image Loader 1.9.5) under its obfuscated name. */
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
