/*
 * Reads eight xpack settings from config/elasticsearch.yml under each Elasticsearch home directory
 * found by the base helper, and passes an instance only when all eight match fixed expectations.
 * The expected values are: license type basic; transport SSL, security and machine learning each
 * false; and SSL verification mode certificate. The key path must contain ".key", and the
 * certificate and certificate-authority paths must contain ".crt". Equality tests ignore case, and
 * path tests are plain substring matches. One instance yields a single result, several yield a
 * batch result with one entry per home directory tagged by that directory, and any exception turns
 * the whole result into a failure carrying its message.
 */
package com.zalmevel.inspector.core.checkitem.item.elasticsearch;

import com.zalmevel.inspector.core.checkitem.CheckItemResult;
import com.zalmevel.inspector.core.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @desc elasticsearch是否开启安全认证配置检查项
 **/
public class ElasticsearchXpackCheckItem extends ElasticsearchAbstractCheckItem{

    /**
     * 检查项名称
     *
     * @return
     */
    @Override
    public String checkName() {
        return "Elasticsearch开启xpack安全认证检查";
    }

    /**
     * 检查具体逻辑
     *
     * @return
     */
    @Override
    public CheckItemResult check() {
        CheckItemResult checkItemResult = new CheckItemResult();
        // Starts failed, because the single-instance mismatch branch only sets a message and
        // relies on this default.
        checkItemResult.setPassed(false);

        try {
            Set<String> elasticsearchRootPaths = getElasticsearchRootPaths();
            if (elasticsearchRootPaths.isEmpty()) {
                checkItemResult.setPassed(false);
                checkItemResult.setMsg("未检测到elasticsearch进程，无法获取根目录");
                return checkItemResult;
            }

            //如果是多个elasticsearch
            if (elasticsearchRootPaths.size() > 1) {
                // In batch mode the outer passed flag is never set true, and outcomes are carried
                // by the list attached after the loop.
                checkItemResult.setBatch(true);
                List<CheckItemResult> batchCheckResult = new ArrayList<>();
                for (String elasticsearchRootPath : elasticsearchRootPaths) {
                    CheckItemResult result = new CheckItemResult();
                    result.setTag(elasticsearchRootPath);

                    // Home directory plus the fixed relative path, so /opt/es becomes
                    // /opt/es/config/elasticsearch.yml.
                    String configPath = elasticsearchRootPath + "/config/elasticsearch.yml";

                    // Each setting is read with an empty string as the third argument, and the
                    // comparisons below use these results directly.
                    String xpackLicenseSelfGeneratedType = PropertiesUtils.getProperty(configPath, "xpack.license.self_generated.type","");
                    String xpackSecurityTransportSslEnabled = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.enabled","");
                    String xpackSecurityEnabled = PropertiesUtils.getProperty(configPath, "xpack.security.enabled","");
                    String xpackMlEnabled = PropertiesUtils.getProperty(configPath, "xpack.ml.enabled","");
                    String xpackSecurityTransportSslVerificationMode = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.verification_mode","");
                    String xpackSecurityTransportSslKey = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.key","");
                    String xpackSecurityTransportSslCertificate = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.certificate","");
                    // The equality tests below call equalsIgnoreCase on the literal, so "Basic"
                    // and "BASIC" both match the basic license type and a null value compares
                    // false. The path tests are substring checks, so certs/node.key passes while a
                    // key path ending in .pem does not.
                    String xpackSecurityTransportSslCertificateAuthorities = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.certificate_authorities","");

                    //:xpack.license.self_generated.type要等于basic
                    boolean xpackLicenseSelfGeneratedTypeTrue = "basic".equalsIgnoreCase(xpackLicenseSelfGeneratedType);
                    //:xpack.security.transport.ssl.enabled要false
                    boolean xpackSecurityTransportSslEnabledTrue = "false".equalsIgnoreCase(xpackSecurityTransportSslEnabled);

                    //:xpack.security.enabled要false
                    boolean xpackSecurityEnabledTrue = "false".equalsIgnoreCase(xpackSecurityEnabled);

                    //:xpack.ml.enabled要false
                    boolean xpackMlEnabledTrue = "false".equalsIgnoreCase(xpackMlEnabled);

                    //:xpack.security.transport.ssl.verification_mode要certificate
                    boolean xpackSecurityTransportSslVerificationModeTrue = "certificate".equalsIgnoreCase(xpackSecurityTransportSslVerificationMode);
                    //:xpack.security.transport.ssl.key
                    boolean xpackSecurityTransportSslKeyTrue = xpackSecurityTransportSslKey.contains(".key");
                    //:xpack.security.transport.ssl.certificate
                    boolean xpackSecurityTransportSslCertificateTrue  = xpackSecurityTransportSslCertificate.contains(".crt");
                    //:xpack.security.transport.ssl.certificate_authorities
                    boolean xpackSecurityTransportSslCertificateAuthoritiesTrue  = xpackSecurityTransportSslCertificateAuthorities.contains(".crt");


                    // All eight must hold. A file matching everything except verification_mode,
                    // set to full, fails with the generic configuration message, which does not
                    // name the setting that differed.
                    if (xpackLicenseSelfGeneratedTypeTrue&&xpackSecurityTransportSslEnabledTrue&&xpackSecurityEnabledTrue&&xpackMlEnabledTrue&&xpackSecurityTransportSslVerificationModeTrue&&xpackSecurityTransportSslKeyTrue&&xpackSecurityTransportSslCertificateTrue&&xpackSecurityTransportSslCertificateAuthoritiesTrue) {
                        result.setPassed(true);
                    } else {
                        result.setPassed(false);
                        result.setMsg("请检查elasticsearch配置");
                    }

                    // Added on both outcomes, so the list gets one entry per home directory unless
                    // an exception escapes the loop first.
                    batchCheckResult.add(result);

                }

                // An exception anywhere in the loop skips this line, leaving no batch list
                // attached to the failed result.
                checkItemResult.setBatchCheckResults(batchCheckResult);

            } else {

                // Exactly one entry here, because the empty case returned earlier and larger sets
                // took the batch branch.
                String elasticsearchRootPath = elasticsearchRootPaths.iterator().next();
                String configPath = elasticsearchRootPath + "/config/elasticsearch.yml";

                // These are the same eight reads as in the batch branch, so any change to the
                // expected settings must be made in both branches to keep them consistent.
                String xpackLicenseSelfGeneratedType = PropertiesUtils.getProperty(configPath, "xpack.license.self_generated.type","");
                String xpackSecurityTransportSslEnabled = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.enabled","");
                String xpackSecurityEnabled = PropertiesUtils.getProperty(configPath, "xpack.security.enabled","");
                String xpackMlEnabled = PropertiesUtils.getProperty(configPath, "xpack.ml.enabled","");
                String xpackSecurityTransportSslVerificationMode = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.verification_mode","");
                String xpackSecurityTransportSslKey = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.key","");
                String xpackSecurityTransportSslCertificate = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.certificate","");
                String xpackSecurityTransportSslCertificateAuthorities = PropertiesUtils.getProperty(configPath, "xpack.security.transport.ssl.certificate_authorities","");

                //:xpack.license.self_generated.type要等于basic
                boolean xpackLicenseSelfGeneratedTypeTrue = "basic".equalsIgnoreCase(xpackLicenseSelfGeneratedType);
                //:xpack.security.transport.ssl.enabled要false
                boolean xpackSecurityTransportSslEnabledTrue = "false".equalsIgnoreCase(xpackSecurityTransportSslEnabled);

                //:xpack.security.enabled要false
                boolean xpackSecurityEnabledTrue = "false".equalsIgnoreCase(xpackSecurityEnabled);

                //:xpack.ml.enabled要false
                boolean xpackMlEnabledTrue = "false".equalsIgnoreCase(xpackMlEnabled);

                //:xpack.security.transport.ssl.verification_mode要certificate
                boolean xpackSecurityTransportSslVerificationModeTrue = "certificate".equalsIgnoreCase(xpackSecurityTransportSslVerificationMode);
                //:xpack.security.transport.ssl.key
                boolean xpackSecurityTransportSslKeyTrue = xpackSecurityTransportSslKey.contains(".key");
                //:xpack.security.transport.ssl.certificate
                boolean xpackSecurityTransportSslCertificateTrue  = xpackSecurityTransportSslCertificate.contains(".crt");
                //:xpack.security.transport.ssl.certificate_authorities
                boolean xpackSecurityTransportSslCertificateAuthoritiesTrue  = xpackSecurityTransportSslCertificateAuthorities.contains(".crt");


                // Same all-eight rule as the batch branch, but the result carries no tag because
                // only one instance exists.
                if (xpackLicenseSelfGeneratedTypeTrue&&xpackSecurityTransportSslEnabledTrue&&xpackSecurityEnabledTrue&&xpackMlEnabledTrue&&xpackSecurityTransportSslVerificationModeTrue&&xpackSecurityTransportSslKeyTrue&&xpackSecurityTransportSslCertificateTrue&&xpackSecurityTransportSslCertificateAuthoritiesTrue) {
                    checkItemResult.setPassed(true);
                } else {
                    checkItemResult.setMsg("请检查elasticsearch配置");
                }

            }

        } catch (Exception e) {
            // Catches failures of the ps command and of reading the configuration alike, and the
            // message carries only the exception's text.
            checkItemResult.setPassed(false);
            checkItemResult.setMsg("巡检异常：" + e.getMessage());
        }

        return checkItemResult;
    }
}
