package com.obsania.report.management.mapper;

import com.obsania.report.management.dto.RankDto;
import com.obsania.report.management.model.Rank;

import org.mapstruct.Mapper;

/**
 * The Interface RankMapper
 */
@Mapper(componentModel = "spring")
public interface RankMapper {
	
	/**
	 * Convert entity to dto.
	 *
	 * @param rank the rank
	 * @return the rank dto
	 */
	RankDto rankToRankDto(Rank rank);
	
	/**
	 * Convert dto to entity.
	 *
	 * @param rankDto the rank dto
	 * @return the rank
	 */
	Rank rankDtoToRank(RankDto rankDto);
}
