// H5 应用配置（由后端下发，保存为 config/appConfig.js）
window.appConfig = {
    env: "android",
    serverUrl: "http://127.0.0.1:18080/fsmall_front_service/api/"
};
