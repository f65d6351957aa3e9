package com.raltabex.bean;

/**
 * 报名参加比赛的用户（JSONUtils.getGameUser）：RankingUser 已有它的全部字段
 */
public class RegisterUser extends RankingUser {
}
