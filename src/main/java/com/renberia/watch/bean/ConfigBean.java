/*
 * Holds one readingCouponConsume object that groups three entries (user nickname, buddy nickname
 * and create stories), each wrapping a single int consumeRead. None of these types implement
 * Serializable.
 */
package com.renberia.watch.bean;

public class ConfigBean {
    /**
     * Null until set, so each level of a chain such as
     * getReadingCouponConsume().getUserNickname().getConsumeRead() needs a null check, or it
     * throws when an object is missing.
     */
    private ReadingCouponConsumeDTO readingCouponConsume;

    public ReadingCouponConsumeDTO getReadingCouponConsume() {
        return readingCouponConsume;
    }

    public void setReadingCouponConsume(ReadingCouponConsumeDTO readingCouponConsume) {
        this.readingCouponConsume = readingCouponConsume;
    }

    /**
     * A static nested class, so it can be created on its own, without a ConfigBean instance.
     */
    public static class ReadingCouponConsumeDTO {
        /**
         * buddyNickname : {"consumeRead":0}
         * createStories : {"consumeRead":0}
         * userNickname : {"consumeRead":0}
         */

        private UserNicknameDTO userNickname;
        private BuddyNicknameDTO buddyNickname;
        private CreateStoriesDTO createStories;

        public UserNicknameDTO getUserNickname() {
            return userNickname;
        }

        public void setUserNickname(UserNicknameDTO userNickname) {
            this.userNickname = userNickname;
        }

        public BuddyNicknameDTO getBuddyNickname() {
            return buddyNickname;
        }

        public void setBuddyNickname(BuddyNicknameDTO buddyNickname) {
            this.buddyNickname = buddyNickname;
        }

        public CreateStoriesDTO getCreateStories() {
            return createStories;
        }

        public void setCreateStories(CreateStoriesDTO createStories) {
            this.createStories = createStories;
        }

        /**
         * The three nested types have the same shape but are separate classes, so a helper written
         * for one cannot accept the others.
         */
        public static class UserNicknameDTO {
            /**
             * consumeRead : 0
             */

            private int consumeRead;

            /**
             * consumeRead is a primitive int: when it is unset it reads 0, the same as the
             * explicit 0 shown in the sample.
             */
            public int getConsumeRead() {
                return consumeRead;
            }

            public void setConsumeRead(int consumeRead) {
                this.consumeRead = consumeRead;
            }
        }

        public static class BuddyNicknameDTO {
            /**
             * consumeRead : 0
             */

            private int consumeRead;

            public int getConsumeRead() {
                return consumeRead;
            }

            public void setConsumeRead(int consumeRead) {
                this.consumeRead = consumeRead;
            }
        }

        public static class CreateStoriesDTO {
            /**
             * consumeRead : 0
             */

            private int consumeRead;

            public int getConsumeRead() {
                return consumeRead;
            }

            public void setConsumeRead(int consumeRead) {
                this.consumeRead = consumeRead;
            }
        }
    }
}
