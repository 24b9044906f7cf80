// Stand-in for an app framework (lib.app.core) of another code base, which no Maven registry serves.
package lib.app.core.model;

import com.renberia.watch.api.RankingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A friends ranking: the user's own place and the ranked friends, read from the ranking page that
 * WatchAPI answers with (RankingEntity).
 */
public class RankingResponse {
    private final UserRanking user;
    private final List<RankingItem> rankingList;

    public RankingResponse(RankingEntity entity) {
        user = entity.getInfo() == null ? null : new UserRanking(entity.getInfo());
        if (entity.getRanks() == null) {
            rankingList = null;
        } else {
            rankingList = new ArrayList<>();
            for (RankingEntity.RanksDTO rank : entity.getRanks()) {
                rankingList.add(new RankingItem(rank));
            }
        }
    }

    public UserRanking getUser() {
        return user;
    }

    public List<RankingItem> getRankingList() {
        return rankingList;
    }

    @Override
    public String toString() {
        return "RankingResponse{user=" + user + ", rankingList=" + rankingList + "}";
    }

    public static class UserRanking {
        private final RankingEntity.InfoDTO info;

        UserRanking(RankingEntity.InfoDTO info) {
            this.info = info;
        }

        public String getNickname() {
            return info.getNickName();
        }

        public int getAchievementNum() {
            return info.getScore();
        }

        public int getRankingNum() {
            return info.getRank();
        }

        /**
         * Achievement points short of the next place.
         */
        public int getGapToNext() {
            return info.getDifference();
        }

        @Override
        public String toString() {
            return "UserRanking{" + getNickname() + ", #" + getRankingNum() + ", " + getAchievementNum() + "}";
        }
    }

    public static class RankingItem {
        private final RankingEntity.RanksDTO rank;

        RankingItem(RankingEntity.RanksDTO rank) {
            this.rank = rank;
        }

        public String getAvatarUrl() {
            return rank.getIco();
        }

        public String getNickname() {
            return rank.getNickName();
        }

        public int getAchievement() {
            return rank.getScore();
        }

        public int getRanking() {
            return rank.getRank();
        }

        public boolean isVip() {
            return rank.isVip();
        }

        @Override
        public String toString() {
            return "RankingItem{" + getNickname() + ", #" + getRanking() + ", " + getAchievement() + "}";
        }
    }
}
