/*
 * Spring Data repository for Rank entities. findAll is redeclared so that it returns every row as
 * a List.
 */
package com.obsania.report.management.repository;

import com.obsania.report.management.model.Rank;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * RankRepository
 */
@Repository
public interface RankRepository extends JpaRepository<Rank, String>{

	@Override
	List<Rank> findAll();
	
}
