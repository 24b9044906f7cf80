/*
 * Plain holder for the user's class page: whether the user joined a class, that class's details
 * and rankings, and a list of contest works. Data goes in through setters and comes out through
 * getters with no logic in between. The nested ranking types here differ from the same-named ones
 * in ClassBankBean: the class-level part holds only the user's rank, and the personal part holds
 * the user's entry plus a list. Unset objects stay null, unset ints 0 and unset booleans false.
 */
package com.renberia.watch.bean;

import java.util.List;

/**
 * The user's class, its rankings and the contest works.
 */
public class ClassInfoBean {
    /**
     * Primitive boolean, so it reads false until set; joinedClassInfo is not tied to it and may
     * still be null when it is true.
     */
    private boolean hasJoinClass;
    private JoinedClassInfoDTO joinedClassInfo;
    /**
     * Works list; null until set, so an empty list and a missing one are different states.
     */
    private List<GameWorksDTO> gameWorks;

    /**
     * Uses a get prefix rather than is for a boolean, so tools that expect isHasJoinClass will not
     * find this property.
     */
    public boolean getHasJoinClass() {
        return hasJoinClass;
    }

    public void setHasJoinClass(boolean hasJoinClass) {
        this.hasJoinClass = hasJoinClass;
    }

    public JoinedClassInfoDTO getJoinedClassInfo() {
        return joinedClassInfo;
    }

    public void setJoinedClassInfo(JoinedClassInfoDTO joinedClassInfo) {
        this.joinedClassInfo = joinedClassInfo;
    }

    public List<GameWorksDTO> getGameWorks() {
        return gameWorks;
    }

    public void setGameWorks(List<GameWorksDTO> gameWorks) {
        this.gameWorks = gameWorks;
    }

    /**
     * Details of the joined class, with location names and the two rankings nested below.
     */
    public static class JoinedClassInfoDTO {
        private String id;
        private String name;
        private String grade;
        /**
         * Kept as text, so a class number is compared as a string, not numerically.
         */
        private String classNo;
        private String prName;
        private String cityName;
        private String adName;
        /**
         * Primitive int, so 0 means either no students or not set.
         */
        private int studentNum;
        /**
         * This ClassRanksDTO is a nested type of this class, not the one in ClassBankBean; the two
         * cannot be assigned to each other.
         */
        private ClassRanksDTO classRanks;
        private PersonalRanksDTO personalRanks;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getClassNo() {
            return classNo;
        }

        public void setClassNo(String classNo) {
            this.classNo = classNo;
        }

        public String getPrName() {
            return prName;
        }

        public void setPrName(String prName) {
            this.prName = prName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public int getStudentNum() {
            return studentNum;
        }

        public void setStudentNum(int studentNum) {
            this.studentNum = studentNum;
        }

        public ClassRanksDTO getClassRanks() {
            return classRanks;
        }

        public void setClassRanks(ClassRanksDTO classRanks) {
            this.classRanks = classRanks;
        }

        public PersonalRanksDTO getPersonalRanks() {
            return personalRanks;
        }

        public void setPersonalRanks(PersonalRanksDTO personalRanks) {
            this.personalRanks = personalRanks;
        }

        /**
         * Carries only the user's own class rank, with no list of other classes.
         */
        public static class ClassRanksDTO {
            private SelfDTO self;

            public SelfDTO getSelf() {
                return self;
            }

            public void setSelf(SelfDTO self) {
                this.self = self;
            }

            public static class SelfDTO {
                /**
                 * Integer, so a missing rank is null here, while the personal rank below is an int
                 * that reads 0.
                 */
                private Integer rank;

                public Integer getRank() {
                    return rank;
                }

                public void setRank(Integer rank) {
                    this.rank = rank;
                }
            }
        }

        /**
         * The user's personal entry plus the ranked members of the class.
         */
        public static class PersonalRanksDTO {
            private SelfDTO self;
            private List<RanksDTO> ranks;

            public SelfDTO getSelf() {
                return self;
            }

            public void setSelf(SelfDTO self) {
                this.self = self;
            }

            public List<RanksDTO> getRanks() {
                return ranks;
            }

            public void setRanks(List<RanksDTO> ranks) {
                this.ranks = ranks;
            }

            public static class SelfDTO {
                private String nickName;
                private int score;
                /**
                 * Primitive int: an unset rank is 0 and cannot be told apart from a real 0, unlike
                 * the nullable class rank above.
                 */
                private int rank;

                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public int getRank() {
                    return rank;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }
            }

            /**
             * Same fields as SelfDTO but a separate type for the list entries.
             */
            public static class RanksDTO {
                private String nickName;
                private int score;
                private int rank;

                public String getNickName() {
                    return nickName;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public int getScore() {
                    return score;
                }

                public void setScore(int score) {
                    this.score = score;
                }

                public int getRank() {
                    return rank;
                }

                public void setRank(int rank) {
                    this.rank = rank;
                }
            }
        }
    }

    /**
     * One contest work with its image; both fields are Strings with no checks.
     */
    public static class GameWorksDTO {
        private String work;
        private String imgUrl;

        public String getWork() {
            return work;
        }

        public void setWork(String work) {
            this.work = work;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
