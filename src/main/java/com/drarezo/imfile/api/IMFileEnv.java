/*
 * Holds two file-server endpoints, a V4 host and port and a V5 host and port, plus a V5 HTTP host.
 * Instances come from the nested Builder, which sets each host together with its port.
 * FileSDK.setupEnv reads them. Values left unset stay null for hosts and 0 for ports.
 */
package com.drarezo.imfile.api;

public class IMFileEnv {

    public static Builder builder() {
        return new Builder();
    }

    public String getHostV4() {
        return hostV4;
    }

    public String getHostV5() {
        return hostV5;
    }

    public String getHttpHostV5() {
        return httpHostV5;
    }

    public int getPortV4() {
        return portV4;
    }

    public int getPortV5() {
        return portV5;
    }

    public void setHostV4(String hostV4) {
        this.hostV4 = hostV4;
    }

    public void setHostV5(String hostV5) {
        this.hostV5 = hostV5;
    }

    public void setHttpHostV5(String httpHostV5) {
        this.httpHostV5 = httpHostV5;
    }

    public void setPortV4(int portV4) {
        this.portV4 = portV4;
    }

    public void setPortV5(int portV5) {
        this.portV5 = portV5;
    }

    private String hostV4;
    private String hostV5;
    private String httpHostV5;
    private int portV4;
    private int portV5;

    /**
     * Collects values until build; it has no checks, so empty or missing hosts pass through.
     */
    public static final class Builder {
        private String hostV4;
        private int portV4;
        private String hostV5;
        private int portV5;
        private String httpHostV5;

        /**
         * Private, so builders are obtained only through IMFileEnv.builder().
         */
        private Builder() {
        }

        public IMFileEnv build() {
            // Each build creates a new env from the current values, so one builder can produce
            // several envs.
            IMFileEnv env = new IMFileEnv();
            env.setHostV4(hostV4);
            env.setPortV4(portV4);
            env.setHostV5(hostV5);
            env.setPortV5(portV5);
            env.setHttpHostV5(httpHostV5);

            return env;
        }

        public Builder httpHostV5(String httpHostV5) {
            this.httpHostV5 = httpHostV5;
            return this;
        }

        public Builder serverV4(String hostV4, int portV4) {
            this.hostV4 = hostV4;
            this.portV4 = portV4;
            return this;
        }

        public Builder serverV5(String hostV5, int portV5) {
            this.hostV5 = hostV5;
            this.portV5 = portV5;
            return this;
        }
    }
}
