package com.raltabex.iFishMania;

/**
 * 比赛里发帖（GameRunActivity、ListDetaiActivity 带 "gameId" 启动）：同一个发帖页，PostFragment 从 Intent 读 gameId，
 * 发送成功后以 RESULT_OK 关闭。
 */
public class GameInvitationActivity extends MyShareActivity {
}
