package com.lorreno.lcsdk;

import com.lorreno.common.crypt.Decrypter;
import com.lorreno.common.crypt.Encrypter;
import com.lorreno.common.log.Logger;

/**LCSDK_Crypter类用于加解密数据
 */
public     class LCSDK_Crypter {

    private static final String tag = "LCSDK_Crypter";
    private static String TAG = tag;

    /**
     * 加解密的算法初始化值，加解密双方必须相同。
     */
    public  enum cryptRule {
        /**兼容老设备的算法*/
        RULE_EASY4IP,
        /**乐橙自研的新算法*/
        RULE_LORRENO,

        /**大华密码模块算法**/
        RULE_DAHUAPASS

    }

    /**
     * 设置加解密的算法，加解密双方必须相同
     *
     * @param rule 加解密算法
     * @return 无
     */
    public static void setCryptRule(cryptRule rule)
    {
        // The rule is read only when the encrypter or decrypter is first created, so it must be
        // set before the first encrypt, verify, secret-key or decrypt call. Setting it later
        // leaves any instance already built on its old rule.
        m_cryptRule = rule;
    }

    private static cryptRule m_cryptRule = cryptRule.RULE_LORRENO;

    /**
     * 加密函数
     *
     * @param in         需要加密的数据
     * @param lenIN      加密的数据长度
     * @param sdev_id    加密用的sn
     * @param keyParam   加密用的key参数
     * @param keyinputtype key的输入类型
     * @param out        加密结果的buf
     * @param lenout     加密结果有效数据的实际长度(注意本参数传入的是第1个元素中是out的最大长度，使用完以后会把实际有效数据写入第一个元素中，因此调用前实际长度不准)
     * @return           加密结果码，见ENCRYPT_开头的常量
     */
    public static int encryptData(byte[] in, int lenIN, String sdev_id,int keyParam,int keyinputtype, byte[] out, int[] lenout) {
        // The encrypter is created on first use and shared by encryptData, verifyCrypt and
        // computeSecretKey. Its algorithm is the enum ordinal, so reordering the cryptRule
        // constants changes the value passed to initEncrypter.
        if (m_encrypter == null){
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }
        return  m_encrypter.encryptData(in,lenIN,sdev_id,keyParam,keyinputtype,out,lenout);

    }


    /**
     * 校验秘钥
     * @param sdev_id   加密用的sn
     * @param sdev_key   加密用的key
     * @param encryptkey  加密后的key
     * @param lenkey   加密后的key长度
     * @return  0:not support, 1:ok 2:error -1:param error
     */
    public static int verifyCrypt(String sdev_id, String sdev_key,byte[] encryptkey, int[] lenkey) {
        if (m_encrypter == null){
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }
        return  m_encrypter.verifyCrypt(sdev_id,sdev_key,encryptkey,lenkey);
    }

    /**
     * 生成内存秘钥
     * @param sn   设备序列号
     * @param in   设备的密码
     * @param outlen in[0] :  out的最大长度  out[0] 为存储的密码的字串
     * @return true: 成功, false:失败
     */
    public static boolean computeSecretKey(String sn, byte[] in,int[] outlen) {
        if (m_encrypter == null){
            m_encrypter = new Encrypter();
            m_encrypter.initEncrypter(m_cryptRule.ordinal());
        }
        return  m_encrypter.computeSecretKey(sn,in,outlen);
    }

    /**
     * 解密函数,针对有头的数据进行加解密
     *
     * @param in         需要解密的数据
     * @param lenIN      解密的数据长度
     * @param key        加解密的key
     * @param sdev_id    解密用的sn
     * @param sdev_key   解密用的key
     * @param out        解密结果的buf
     * @param lenout     解密结果有效数据的实际长度(注意本参数传入的是第1个元素中是out的最大长度，使用完以后会把实际有效数据写入第一个元素中，因此调用前实际长度不准)
     * @return           0:数据解密成功 1:数据信息不不全:2:解密密钥错误
     * 3:源数据未加密 4:不支持加解密模式 5:out的buffer太小  99:内部错误
     */
    public static int decryptDataWithHead(byte[] in, int lenIN, String key, String sdev_id, String sdev_key, byte[] out, int[] lenout) {
        // The decrypter is separate from the encrypter but shared by both decrypt methods. It
        // takes whatever rule is current when the first decrypt call is made.
        if (m_decrypter == null){
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }
        return m_decrypter.decryptDataWithHead(in,lenIN,key,sdev_id,sdev_key,out,lenout);
    }

    /**
     * 无头的视频流解密函数
     *
     * @param in         需要解密的数据
     * @param lenIN      解密的数据长度
     * @param key        加解密的key
     * @param sdev_id    解密用的sn
     * @param sdev_key   解密用的key
     * @param out        解密结果的buf
     * @param lenout     解密结果有效数据的实际长度(注意本参数传入的是第1个元素中是out的最大长度，使用完以后会把实际有效数据写入第一个元素中，因此调用前实际长度不准)
     * @return           0:数据解密成功 1:数据信息不不全:2:解密密钥错误
     * 3:源数据未加密 4:不支持加解密模式 5:out的buffer太小  99:内部错误
     */
    public static int decryptDataWithoutHead(byte[] in, int lenIN, String key, String sdev_id, String sdev_key, byte[] out, int[] lenout) {
        Logger.d(TAG, "sDevId : " + sdev_id);
        if (m_decrypter == null) {
            m_decrypter = new Decrypter();
            m_decrypter.initDecrypter(m_cryptRule.ordinal());
        }
        return m_decrypter.decryptDataWithoutHead(in, lenIN, key, sdev_id, sdev_key, out, lenout);
    }

    // 数据解密成功
    public  static int DECRYPT_SUCCESS = 0;
    //数据信息不不全
    public  static int DECRYPT_DATA_INCOMPLETE = 1;
    //解密密钥错误
    public  static int DECRYPT_KEY_ERROR = 2;
    //源数据未加密
    public  static int DECRYPT_DATA_NOT_ENCRYPTED = 3;
    //不支持加解密模式
    public  static int DECRYPT_NOT_SUPPORTED_ENCRYPTION = 4;
    //out的buffer太小
    public  static int DECRYPT_BUFF_NOT_ENOUGH = 5;
    //内部错误
    public  static int DECRYPT_INTERNER_ERROR = 99;
    //参数有误
    public  static int DECRYPT_PARAM_ERROR = -1;
    //加密成功
    public  static int ENCRYPT_SUCCESS = 0;
    //数据信息不不全
    public  static int ENCRYPT_DATA_INCOMPLETE = 1;
    //数据已经加密了
    public  static int ENCRYPT_ALREADY_ENCRYPTED = 2;
    //输出的buffer太小
    public  static int ENCRYPT_BUFF_NOT_ENOUGH = 3;
    //内部错误
    public  static int ENCRYPT_INTERNER_ERROR = 99;

    /**
     * Neither field is ever reset, so once built, an instance keeps its rule for the life of the
     * process.
     */
    private static Encrypter m_encrypter;
    private static Decrypter m_decrypter;

}
