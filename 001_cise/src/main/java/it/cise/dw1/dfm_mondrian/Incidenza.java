/*
 * Expresses an indicator as a percentage: the parent indicator's MDX measure taken at the incDi
 * members, divided by the same measure taken at the incSu members, times 100. Member lists are
 * turned into MDX tuples by getTupla, and an empty list falls back to the bare parent measure. The
 * overload that takes dimensions drops them from the numerator. From the denominator it drops only
 * those where both sides pick a member with the same name and the numerator member is not at an
 * All level.
 */
package it.cise.dw1.dfm_mondrian;

import cise.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mondrian.olap.Dimension;
import mondrian.olap.Member;

public class Incidenza extends IndicatorePercentuale {

	/**
	 * Numerator members; setIncidenza makes sure neither list is null.
	 */
	private List<Member> incDi;
	private List<Member> incSu;
	
	public Incidenza(Indicatore i){
		this(i, null, null);
	}
	
	public Incidenza(Indicatore i, List<Member> di, List<Member> su){
		super(i);
		setIncidenza(di, su);
		setModalita(Modalita.INCIDENZA);
	}
	
	/**
	 * A null side becomes an empty list, which getTupla turns into the plain parent measure.
	 */
	public void setIncidenza(List<Member> di, List<Member> su){
		if(di == null) di = new ArrayList<Member>();
		if(su == null) su = new ArrayList<Member>();
		incDi = di;
		incSu = su;
	}

	/**
	 * Fixed descriptor string, the same for every instance.
	 */
	public String getCrusc_mode(){
		return "graph(type=DIAL);stddev(minus=EVOLUZIONE, inner=NORMALITA, plus=REGRESSO);ind(range=Y, value=Y, avg=Y);range(lbound=0, ubound=100)";
	}
	
	/**
	 * With M as the parent measure, incDi [X].[a] and empty incSu, the result is (M,[X].[a]) / M *
	 * 100.
	 */
	public String getMDXMeasure(){
		return getTupla(incDi) + " / " +  getTupla(incSu) + " * 100";
	}

	/**
	 * Both lists must hold a member of every excluded dimension, since the found members are
	 * dereferenced. Example: excluding X with [X].[a] on both sides, at a non-All level, removes
	 * it from both, so the result is M / M * 100.
	 */
	public String getMDXMeasure(List<Dimension> excludeMember){
		Member memberDi, memberSu;
		List<mondrian.olap.Dimension> excludeMemberSu = new ArrayList();
		for(mondrian.olap.Dimension dimEx : excludeMember){
			memberDi  = findMember(incDi,dimEx);
			memberSu = findMember(incSu,dimEx);
			Logger.write(" ** " + dimEx.getName() + " di : " + memberDi.getUniqueName());
			Logger.write(" ** " + dimEx.getName() + " su : " + memberSu.getUniqueName());
			if(memberDi.getName().equals(memberSu.getName()) && !memberDi.getLevel().isAll()){
				excludeMemberSu.add(dimEx);
				Logger.write(" ADD Exclusion ");
			}
			Logger.write(" ** " +excludeMemberSu);
		}
		
		List<Member> incDiFiltered = filterMembers(incDi,excludeMember);
		List<Member> incSuFiltered = filterMembers(incSu,excludeMemberSu);
		return getTupla(incDiFiltered) + " / " +  getTupla(incSuFiltered) + " * 100";
	}

	/**
	 * Matches by dimension name, not object identity, and keeps the original member order.
	 */
	private List<Member> filterMembers(List<Member> listaMembri, List<Dimension> excludeMember){
	
		Set<String> dimNames = new HashSet<String>();
		for(Dimension d : excludeMember){
			dimNames.add(d.getName());
		}
		
		List<Member> memberList = new ArrayList<Member>();
		for(Member m:  listaMembri){
			if(!dimNames.contains(m.getDimension().getName())){
				memberList.add(m);
			};
		}
		return memberList;
	}
	
	/**
	 * Returns the last member of that dimension, or null if there is none.
	 */
	private Member findMember(List<Member> listaMembri, Dimension dimension){
		Member mFound=null;
		for(Member m:  listaMembri){
			if(m.getDimension().getName().equals(dimension.getName())){
				mFound=m;
			};
				
		}
		return mFound;
	}
	
	/**
	 * Comma-joined unique names, or captions when caption is true; an empty list gives the empty
	 * string.
	 */
	private String listMember(List<Member> listaMembri, boolean caption){
		String tupla="";
		int i=0;
		for(Member m:  listaMembri){
			tupla=tupla + ((i==0)?"":", ") + ((caption)?m.getCaption():m.getUniqueName());
			i+=1;
		}
		return tupla;
	}
	
	/**
	 * A non-empty member list is placed after the measure inside one tuple, as (M, m1, m2).
	 */
	private String getTupla(List<Member> lista){
		String tupla;
		tupla=listMember(lista,false);
		if(tupla.equals(""))
			tupla=indPadre.getMDXMeasure();
		else
			tupla="(" + indPadre.getMDXMeasure() + ","+ tupla+")";
		return tupla;
	}
}
