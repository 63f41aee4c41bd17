/*
 * Copies the id and name between the rank entity and its DTO in both directions, building a new
 * target object on each call.
 */
package com.obsania.report.management.mapper;

import com.obsania.report.management.dto.RankDto;
import com.obsania.report.management.model.Rank;

import org.springframework.stereotype.Component;

@Component
public class RankMapperImpl implements RankMapper {

    @Override
    public RankDto rankToRankDto(Rank rank) {
        // A null source yields null rather than an empty DTO, so a caller mapping a list element
        // by element can get null entries.
        if ( rank == null ) {
            return null;
        }

        RankDto rankDto = new RankDto();

        rankDto.setRankId( rank.getRankId() );
        rankDto.setRankName( rank.getRankName() );

        return rankDto;
    }

    @Override
    public Rank rankDtoToRank(RankDto rankDto) {
        if ( rankDto == null ) {
            return null;
        }

        Rank rank = new Rank();

        rank.setRankId( rankDto.getRankId() );
        rank.setRankName( rankDto.getRankName() );

        return rank;
    }
}
